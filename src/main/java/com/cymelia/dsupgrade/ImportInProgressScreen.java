/*
 * Shows an undecorated, black popup with an animated activity image over a centered message while
 * devices are being imported. The constructor builds every panel, stacks them in a vertical box,
 * sizes the window with pack and then centers it on its parent. When the event source is the
 * cancel button, actionPerformed closes the popup and gives the main window back its default
 * cursor. The mouse handlers switch this popup's cursor to a hand and back when the pointer enters
 * and leaves.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This is the screen shown during the import device process.
 */
public class ImportInProgressScreen extends Popup implements ActionListener,
		MouseListener {

	/**
	 * Holds the 18 pt bold font for the icon label and message; it is reassigned to 15 pt bold
	 * before the button panel is built, and nothing later in the constructor reads it.
	 */
	private Font font;

	private JTextPane messageTextPane;
	private JPanel messagePanel;

	private JLabel fetchingInformationIconLabel;
	private JPanel fetchingInformationIconLabelPanel;
	private JPanel mainPanel;
	private ImageIcon imageIcon;

	private XButton cancelButton;
	private JPanel buttonPanel;

	private ConnectKeyUpgrade ckupgrade;

	public ImportInProgressScreen(ConnectKeyUpgrade ckupgrade, String message) {
		super(ckupgrade);
		this.ckupgrade = ckupgrade;

		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);

		setUndecorated(true);

		setLayout(new FlowLayout());

		messageTextPane = new JTextPane();
		// Sets centered paragraph alignment on the still-empty document, so the message text set
		// further down is drawn centered rather than left-aligned.
		StyledDocument d = messageTextPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		d.setParagraphAttributes(0, d.getLength(), center, false);

		// load in the animated activity gif
		imageIcon = new ImageIcon(
				FetchingSoftwareInformationPopup.class.getClassLoader()
						.getResource("web_activity_24fps.gif"));

		fetchingInformationIconLabel = new JLabel();

		fetchingInformationIconLabel.setForeground(XeroxColorPalette.BLACK
				.getColor());
		fetchingInformationIconLabel.setFont(font);
		fetchingInformationIconLabel.setIcon(imageIcon);

		fetchingInformationIconLabelPanel = new JPanel();
		// Preferred, minimum and maximum are all 150x130, so the vertical BoxLayout cannot stretch
		// or shrink the icon area when the window is resized.
		fetchingInformationIconLabelPanel.setPreferredSize(new Dimension(150,
				130));
		fetchingInformationIconLabelPanel.setMinimumSize(new Dimension(150,
				130));
		fetchingInformationIconLabelPanel.setMaximumSize(new Dimension(150,
				130));

		fetchingInformationIconLabelPanel.setBackground(XeroxColorPalette.BLACK
				.getColor());
		fetchingInformationIconLabelPanel.setLayout(new FlowLayout(
				FlowLayout.CENTER));
		fetchingInformationIconLabelPanel.add(fetchingInformationIconLabel);

		// message label
		messageTextPane.setText(message);
		messageTextPane.setEditable(false);
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
		messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		messageTextPane.setFont(font);
		// The text pane and its panel are both fixed at 700x50; a longer message wraps within 700
		// pixels, and lines below the 50-pixel height are not shown.
		messageTextPane.setPreferredSize(new Dimension(700, 50));
		messageTextPane.setMinimumSize(new Dimension(700, 50));
		messageTextPane.setMaximumSize(new Dimension(700, 50));

		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		messagePanel.setPreferredSize(new Dimension(700, 50));
		messagePanel.setMinimumSize(new Dimension(700, 50));
		messagePanel.setMaximumSize(new Dimension(700, 50));
		messagePanel.add(messageTextPane);

		// cancel button panel
		font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);

		// Reserves a fixed 165x50 strip below the message; the constructor adds nothing to it.
		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		buttonPanel.setPreferredSize(new Dimension(165, 50));
		buttonPanel.setMinimumSize(new Dimension(165, 50));
		buttonPanel.setMaximumSize(new Dimension(165, 50));

		// panel that holds everything
		mainPanel = new JPanel();
		// The main panel becomes the content pane before anything is added, so everything added
		// below ends up inside the window.
		setContentPane(mainPanel);

		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		// The two glues share any spare height, one above the icon and one between the message and
		// the button strip. The rigid areas keep fixed 20-pixel gaps.
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(fetchingInformationIconLabelPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		mainPanel.add(messagePanel);
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(buttonPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));

		// pack must run before setLocationRelativeTo, because centering uses the window's final
		// size.
		pack();

		// center the screen
		setLocationRelativeTo(getParent());

	}

	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The main window's cursor is reset to null, so it inherits its parent's cursor again.
		if (e.getSource() == cancelButton) {
			close();
			ckupgrade.setCursor(null);
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Sets the hand cursor on this popup as a whole, not on a single component, and gives the
		// cancel button a lighter shade of white.
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		cancelButton.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());

	}

	@Override
	public void mouseExited(MouseEvent e) {
		// A null cursor makes the popup fall back to its parent's cursor.
		setCursor(null);

	}
}
