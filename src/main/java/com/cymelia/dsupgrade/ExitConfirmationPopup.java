/*
 * Shows a modal, borderless popup that asks whether to leave the tool, with a fixed-size message
 * above a row of two buttons. The constructor builds and sizes every component, nests the message
 * and button panels inside a vertical main panel, then packs and centres the window. The popup
 * itself listens to both buttons. Cancel only closes the popup, while Exit logs the reset flag
 * read from the main window and ends the whole JVM.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ExitConfirmationPopup extends Popup implements ActionListener {

	private JPanel mainPanel;
	private XButton cancelButton;
	private XButton exitButton;
	private JTextPane messageLabel;
	private JPanel messagePanel;
	private JPanel buttonPanel;
	private Font font;
	private Font bigFont;
	/**
	 * Kept so the Exit handler can read the reset state; the same object is passed to super as the
	 * popup's owner.
	 */
	private ConnectKeyUpgrade ckupgrade;
	private final static Logger logger = Logger.getLogger(ExitConfirmationPopup.class);

	public ExitConfirmationPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);
		this.ckupgrade = ckupgrade;
		font = ckupgrade.getXeroxSansFont(19.5f, Font.BOLD);
		bigFont = ckupgrade.getGlyphFont(15, Font.BOLD);

		setModal(true);
		setUndecorated(true);
		setLayout(new FlowLayout());
		setBackground(XeroxColorPalette.GRAY_SHADE30.getColor());

		// Exit confirmation message
		messageLabel = new JTextPane();
		StyledDocument d = messageLabel.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		// Centred alignment is applied over offsets 0 to the current length, which is the whole
		// document while it is still empty, before setText fills it.
		d.setParagraphAttributes(0, d.getLength(), center, false);
		messageLabel.setText(Messages.getString("ExitConfirmationPopup_MessageLabel"));
		messageLabel.setEditable(false);
		messageLabel.setForeground(XeroxColorPalette.WHITE.getColor());
		messageLabel.setBackground(XeroxColorPalette.BLACK.getColor());
		messageLabel.setLayout(new FlowLayout(FlowLayout.CENTER));
		messageLabel.setFont(font);
		// Preferred, minimum and maximum are all 800x80 so the vertical BoxLayout of the main
		// panel can neither stretch nor shrink the message; the surrounding panel repeats the same
		// size.
		messageLabel.setPreferredSize(new Dimension(800, 80));
		messageLabel.setMinimumSize(new Dimension(800, 80));
		messageLabel.setMaximumSize(new Dimension(800, 80));

		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		messagePanel.setPreferredSize(new Dimension(800, 80));
		messagePanel.setMinimumSize(new Dimension(800, 80));
		messagePanel.setMaximumSize(new Dimension(800, 80));
		messagePanel.add(messageLabel);

		// Cancel Button
		font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
		
		cancelButton = new XButton(Messages.getString("RemoveDeviceConfirmPopup_CancelButton"), XButton.Theme.WhiteOnBlack);
		cancelButton.setFocusable(false);
		cancelButton.setBorder(BorderFactory.createEmptyBorder());
		cancelButton.setFont(bigFont);
		// Both buttons are pinned at 150x37 the same way; with the 9 px rigid area between them,
		// the button row is 150 + 9 + 150 = 309 px wide.
		cancelButton.setPreferredSize(new Dimension(150, 37));
		cancelButton.setMinimumSize(new Dimension(150, 37));
		cancelButton.setMaximumSize(new Dimension(150, 37));
		cancelButton.addActionListener(this);

		// Exit Button
		exitButton = new XButton(Messages.getString("ConnectKeyUpgrade_ExitButton"), XButton.Theme.BlackOnWhite);
		exitButton.setFocusable(false);
		exitButton.setBorder(BorderFactory.createEmptyBorder());
		exitButton.setFont(bigFont);
		exitButton.setPreferredSize(new Dimension(150, 37));
		exitButton.setMinimumSize(new Dimension(150, 37));
		exitButton.setMaximumSize(new Dimension(150, 37));
		exitButton.addActionListener(this);

		// Panel For Buttons
		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(9, 0)));
		buttonPanel.add(exitButton);

		mainPanel = new JPanel();
		setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(messagePanel);
		mainPanel.add(Box.createRigidArea(new Dimension(100, 0)));
		mainPanel.add(buttonPanel);
		// The main panel stacks the message above the buttons, and this last strut leaves a 10 px
		// margin at the bottom.
		mainPanel.add(Box.createRigidArea(new Dimension(100, 10)));

		// pack must run before centring, because setLocationRelativeTo uses the window's current
		// size.
		pack();
		setLocationRelativeTo(getParent());

	}

	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Events are told apart by comparing the source with the stored button references.
		if (e.getSource() == cancelButton) {
			close();
		}
		else if (e.getSource() == exitButton) {
			logger.info("Exit from the tool::"+ckupgrade.isResetDone());
			// Ends the JVM with status 0. The popup is not closed first, because the process exits
			// here.
			System.exit(0);
		}

	}

}
