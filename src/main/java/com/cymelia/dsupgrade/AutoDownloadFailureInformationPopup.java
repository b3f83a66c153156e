/*
 * Shows a borderless dialog that reports a failed automatic download and offers two choices:
 * dismiss it, or switch to manual mode and pick an upgrade folder. The constructor stacks a
 * fixed-size message pane above a centred row of two buttons, all on the GRAY_SHADE60 shade, then
 * packs the window and centres it over its parent. Both buttons send their events to
 * actionPerformed, which tells them apart by event source. The folder button clears the static
 * automatic flag on ConnectKeyUpgrade before it opens the folder confirmation popup.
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

public class AutoDownloadFailureInformationPopup extends Popup implements ActionListener {
	private ConnectKeyUpgrade ckupgrade;
	private Font font;

	private JTextPane messageTextPane;
	private JPanel messagePanel;

	private XButton cancelButton;

	private JPanel buttonPanel;

	private XButton chooseUpgradeFolderButton;

	private JPanel mainPanel;

	private static Logger logger = Logger.getLogger(AutoDownloadFailureInformationPopup.class);

	public AutoDownloadFailureInformationPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);
		// The message pane takes this 18-point bold font. The field is reassigned to a 15-point
		// font further down, after the pane already holds this one.
		this.font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		this.ckupgrade = ckupgrade;

		// With no title bar or window frame drawn, the two buttons are the visible way to leave
		// the dialog.
		this.setUndecorated(true);
		this.setLayout(new FlowLayout());

		messageTextPane = new JTextPane();

		// Centre alignment goes into the document's paragraph attributes before setText, so the
		// message lines are centred across the 700-pixel pane.
		StyledDocument d = messageTextPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		d.setParagraphAttributes(0, d.getLength(), center, false);
		messageTextPane.setText(Messages.getString("AutoDownloadFailureInformationPopup_Message"));
		messageTextPane.setEditable(false);
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		messageTextPane.setFont(this.font);
		// Preferred, minimum and maximum are all 700x50, so the vertical BoxLayout of mainPanel
		// can neither stretch nor shrink the pane. A longer message gets no extra height.
		messageTextPane.setPreferredSize(new Dimension(700, 50));
		messageTextPane.setMinimumSize(new Dimension(700, 50));
		messageTextPane.setMaximumSize(new Dimension(700, 50));

		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		messagePanel.setPreferredSize(new Dimension(700, 50));
		messagePanel.setMinimumSize(new Dimension(700, 50));
		messagePanel.setMaximumSize(new Dimension(700, 50));
		messagePanel.add(messageTextPane);

		this.font = ckupgrade.getXeroxSansFont(15.0f, Font.BOLD);

		// Both buttons are fixed at 250x37 on all three size bounds and are not focusable, so they
		// keep equal width in the row and do not take keyboard focus.
		this.cancelButton = new XButton(Messages.getString("AutoDownloadFailureInformationPopup_CancelButton"),
				XButton.Theme.WhiteOnGray);
		this.cancelButton.setFont(this.ckupgrade.getGlyphFont(15, Font.BOLD));
		this.cancelButton.setFocusable(false);
		this.cancelButton.setBorder(BorderFactory.createEmptyBorder());
		this.cancelButton.setPreferredSize(new Dimension(250, 37));
		this.cancelButton.setMinimumSize(new Dimension(250, 37));
		this.cancelButton.setMaximumSize(new Dimension(250, 37));
		// Both buttons register this popup as their listener, and actionPerformed separates them
		// by comparing the event source.
		this.cancelButton.addActionListener(this);

		this.chooseUpgradeFolderButton = new XButton(
				Messages.getString("AutoDownloadFailureInformationPopup_ChooseUpgradeFolderButton"), XButton.Theme.BlackOnWhite);
		this.chooseUpgradeFolderButton.setFocusable(false);
		this.chooseUpgradeFolderButton.setFont(this.ckupgrade.getGlyphFont(15, Font.BOLD));
		this.chooseUpgradeFolderButton.setBorder(BorderFactory.createEmptyBorder());
		this.chooseUpgradeFolderButton.setPreferredSize(new Dimension(250, 37));
		this.chooseUpgradeFolderButton.setMinimumSize(new Dimension(250, 37));
		this.chooseUpgradeFolderButton.setMaximumSize(new Dimension(250, 37));
		this.chooseUpgradeFolderButton.addActionListener(this);

		this.buttonPanel = new JPanel();
		this.buttonPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		// Horizontal glue on each side of the 10-pixel rigid gap centres the pair. The buttons
		// need 250 + 10 + 250 = 510 pixels, and any leftover row width is split between the two
		// glues.
		this.buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		this.buttonPanel.add(Box.createHorizontalGlue());
		this.buttonPanel.add(cancelButton);
		this.buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		this.buttonPanel.add(chooseUpgradeFolderButton);
		this.buttonPanel.add(Box.createHorizontalGlue());

		this.mainPanel = new JPanel();
		// The dialog's earlier setLayout(FlowLayout) applied to the content pane that existed
		// then. Replacing the content pane here leaves mainPanel's own vertical BoxLayout in
		// charge.
		this.setContentPane(this.mainPanel);
		this.mainPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		this.mainPanel.setLayout(new BoxLayout(this.mainPanel, BoxLayout.Y_AXIS));
		// The top glue takes any spare height above the message. The 100x0 rigid area adds no
		// height, and the trailing 100x10 area leaves a 10-pixel margin under the buttons.
		this.mainPanel.add(Box.createVerticalGlue());
		this.mainPanel.add(messagePanel);
		this.mainPanel.add(Box.createRigidArea(new Dimension(100, 0)));
		this.mainPanel.add(buttonPanel);
		this.mainPanel.add(Box.createRigidArea(new Dimension(100, 10)));
		// pack() sizes the window from the preferred sizes set above. It has to run before
		// setLocationRelativeTo, because centring uses the window's current size.
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}

	/**
	 * Overrides the Popup hook with the same GRAY_SHADE60 shade that every panel in this dialog
	 * uses.
	 */
	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.GRAY_SHADE60.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Events are matched by identity. Any other source, which here can only be the registered
		// cancelButton, just closes the dialog.
		if (e.getSource() == this.chooseUpgradeFolderButton) {
			// The order is: close this dialog, set the static automatic flag to false, then open
			// ChooseUpgradeFolderConfirmationPopup with the same ckupgrade.
			this.close();
			ConnectKeyUpgrade.setAutomatic(false);
			new ChooseUpgradeFolderConfirmationPopup(ckupgrade).open();
		} else {
			this.close();
		}

	}

}
