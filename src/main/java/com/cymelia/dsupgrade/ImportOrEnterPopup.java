/*
 * Asks the user how to add devices: a heading line, a wrapped explanation and two buttons in a
 * centered row. Each button closes this popup and then starts its own path. Import CSV opens a
 * fresh ImportCsvPopup, and add device calls the main window's addDeviceAction. The constructor
 * builds the fixed-size layout, wires the buttons through setListeners and then packs.
 * setListeners is meant to run once, because each call adds another listener to both buttons.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This class contains the Data Import or Enter Manually popup. It lets the
 * user either open the ImportCsvPopup or add a device manually.
 * 
 */
public class ImportOrEnterPopup extends Popup {

	// this is needed to call the add device action of the main window
	private ConnectKeyUpgrade ckupgrade;

	/**
	 * 15-point plain glyph font, used for the explanation text and both buttons.
	 */
	private Font glyphFont;

	private Font bigFont;

	private XButton addButton;

	private XButton importCsvButton;

	/**
	 * Replaced by a new instance each time the import button is pressed.
	 */
	private ImportCsvPopup importCsvPopup;

	private JPanel commandPanel;
	private Container containerPane;
	private JPanel lineOne;
	private JPanel lineTwo;
	private JLabel label;

	private JTextPane messageTextPane;

	private JPanel messagePanel;

	public ImportOrEnterPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);
		this.ckupgrade = ckupgrade;

		// constants
		glyphFont = ckupgrade.getGlyphFont(15, Font.PLAIN);
		bigFont = ckupgrade.getXeroxSansFont(18f, Font.BOLD);

		// before creating the command panel we need to create a panel for the
		// "how would you like to add"
		lineOne = new JPanel();
		// Fixing minimum, maximum and preferred at 400x24 stops the vertical BoxLayout from
		// widening this line to the full 1120-pixel pane.
		lineOne.setMinimumSize(new Dimension(400, 24));
		lineOne.setMaximumSize(new Dimension(400, 24));
		lineOne.setPreferredSize(new Dimension(400, 24));
		lineOne.setBackground(XeroxColorPalette.BLACK.getColor());
		lineOne.setLayout(new FlowLayout(FlowLayout.CENTER));

		label = new JLabel(Messages.getString("ImportOrEnterPopup_LineOneLabel"));
		label.setForeground(XeroxColorPalette.WHITE.getColor());
		label.setFont(bigFont);

		lineOne.add(label);

		// then we need add to add the "clarification message line"
		lineTwo = new JPanel();
		lineTwo.setMinimumSize(new Dimension(500, 25));
		lineTwo.setMaximumSize(new Dimension(500, 25));
		lineTwo.setPreferredSize(new Dimension(500, 25));
		lineTwo.setBackground(XeroxColorPalette.BLACK.getColor());
		lineTwo.setLayout(new FlowLayout(FlowLayout.CENTER));

		label = new JLabel(Messages.getString("ImportOrEnterPopup_LineTwoLabel"));
		label.setForeground(XeroxColorPalette.WHITE.getColor());
		label.setFont(glyphFont);

		messageTextPane = new JTextPane();
		// Centers the empty document's paragraph so the explanation set next is centered when it
		// wraps.
		StyledDocument d = messageTextPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		d.setParagraphAttributes(0, d.getLength(), center, false);

		// message label
		messageTextPane.setText(Messages.getString("ImportOrEnterPopup_LineTwoLabel"));
		messageTextPane.setEditable(false);
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
		messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		messageTextPane.setFont(glyphFont);
		messageTextPane.setPreferredSize(new Dimension(505, 50));
		messageTextPane.setMinimumSize(new Dimension(505, 50));
		messageTextPane.setMaximumSize(new Dimension(505, 50));

		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		messagePanel.setPreferredSize(new Dimension(505, 50));
		messagePanel.setMinimumSize(new Dimension(505, 50));
		messagePanel.setMaximumSize(new Dimension(505, 50));
		messagePanel.add(messageTextPane);

		// the container uses a vertical box layout
		containerPane = getContentPane();
		// The content pane's preferred size is fixed, so pack makes the popup 1120x625.
		containerPane.setMinimumSize(new Dimension(1120, 625));
		containerPane.setMaximumSize(new Dimension(1120, 625));
		containerPane.setPreferredSize(new Dimension(1120, 625));
		containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
		containerPane.setBackground(XeroxColorPalette.BLACK.getColor());

		// add a spacer at the top
		containerPane.add(Box.createRigidArea(new Dimension(0, 260)));

		// then the line
		containerPane.add(lineOne);
		containerPane.add(messagePanel);

		commandPanel = new JPanel();
		containerPane.add(commandPanel);
		commandPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		commandPanel.setMinimumSize(new Dimension(700, 375));
		commandPanel.setMaximumSize(new Dimension(700, 375));
		commandPanel.setPreferredSize(new Dimension(700, 375));

		importCsvButton = new XButton(
				Messages.getString("ImportOrEnterPopup_ImportCSVButton"),
				XButton.Theme.WhiteOnGray);
		importCsvButton.setBorder(BorderFactory.createEmptyBorder());
		importCsvButton.setFont(glyphFont);
		importCsvButton.setFocusable(false);
		importCsvButton.setPreferredSize(new Dimension(150, 37));
		importCsvButton.setMinimumSize(new Dimension(150, 37));
		importCsvButton.setMaximumSize(new Dimension(150, 37));

		addButton = new XButton(
				Messages.getString("ImportOrEnterPopup_AddDeviceButton"),
				XButton.Theme.BlackOnWhite);
		addButton.setBorder(BorderFactory.createEmptyBorder());
		addButton.setFont(glyphFont);
		addButton.setFocusable(false);
		addButton.setPreferredSize(new Dimension(150, 37));
		addButton.setMinimumSize(new Dimension(150, 37));
		addButton.setMaximumSize(new Dimension(150, 37));
		addButton.setBackground(XeroxColorPalette.WHITE.getColor());

		// commandPanel keeps JPanel's default FlowLayout, so its parts sit in one centered row.
		// The zero-width, 55-pixel-high strut sets the row height, and FlowLayout centers the
		// 37-pixel buttons vertically within it.
		commandPanel.add(Box.createRigidArea(new Dimension(0, 55)));
		commandPanel.add(importCsvButton);

		// add a small spacer and then the add device button
		commandPanel.add(Box.createRigidArea(new Dimension(2, 0)));
		commandPanel.add(addButton);

		// finally add the listeners
		setListeners();

		// Sizes the window from the fixed preferred sizes set above.
		pack();
	}

	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.GRAY_SHADE60.getColor();
	}

	public void setListeners() {
		addButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The popup is closed before the main window's add-device action runs.
				close();
				ckupgrade.addDeviceAction();

			}

		});

		importCsvButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing first and building a new ImportCsvPopup on every press means each import
				// starts from a freshly built popup.
				close();

				importCsvPopup = new ImportCsvPopup(ckupgrade);

				importCsvPopup.open();

			}

		});


	}

}
