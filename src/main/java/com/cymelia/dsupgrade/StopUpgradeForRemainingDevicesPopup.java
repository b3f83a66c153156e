/*
 * Confirms stopping the remaining device upgrades: a black message panel sits above Cancel and
 * Stop buttons, and the action handler either unlocks Next or cancels every upgrade in ckupgrade's
 * list. On stop, each device's body panel is flagged as cancelled before that Upgrade's
 * cancelUpgrade() is called. After the loop all devices are shown and the wait cursor set for the
 * loop is cleared.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Cursor;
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

@SuppressWarnings("serial")
public class StopUpgradeForRemainingDevicesPopup extends Popup implements ActionListener {

	private JPanel mainPanel;
	private XButton cancelButton;
	private XButton stopUpgradeButton;
	private JPanel messagePanel;
	private JPanel buttonPanel;
	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	private JTextPane messageTextPane;

	/**
	 * No device is passed in, because the stop action applies to every upgrade ckupgrade holds.
	 */
	public StopUpgradeForRemainingDevicesPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);
		
		font = ckupgrade.getXeroxSansFont(19.5f, Font.PLAIN);
		
		this.ckupgrade = ckupgrade;

		setLayout(new FlowLayout());

		messageTextPane = new JTextPane();
		StyledDocument doc = messageTextPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		doc.setParagraphAttributes(0, doc.getLength(), center, false);
	    messageTextPane.setText(Messages.getString("StopUpgradeForRemainingDevicesPopup_Message"));
	    messageTextPane.setEditable(false);
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
		messageTextPane.setFont(font);
		messageTextPane.setPreferredSize(new Dimension(910, 35));
		messageTextPane.setMinimumSize(new Dimension(910, 35));
		messageTextPane.setMaximumSize(new Dimension(910, 35));
		
		messagePanel = new JPanel();
		messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
		messagePanel.setPreferredSize(new Dimension(650, 35));
		messagePanel.setMinimumSize(new Dimension(650, 35));
		messagePanel.setMaximumSize(new Dimension(650, 35));
		messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		messagePanel.add(messageTextPane);

		stopUpgradeButton = new XButton(Messages.getString("StopUpgradeForRemainingDevicesPopup_StopRemainingUpgradesButton"), XButton.Theme.WhiteOnRed);
		stopUpgradeButton.setFocusable(false);
		stopUpgradeButton.setBorder(BorderFactory.createEmptyBorder());
		stopUpgradeButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		// Both buttons use the same fixed 230 x 37 size, with an 8 px rigid gap between them in
		// the row.
		stopUpgradeButton.setPreferredSize(new Dimension(230, 37));
		stopUpgradeButton.setMinimumSize(new Dimension(230, 37));
		stopUpgradeButton.setMaximumSize(new Dimension(230, 37));
		stopUpgradeButton.addActionListener(this);
		
		cancelButton = new XButton(Messages.getString("StopUpgradeForRemainingDevicesPopup_CancelButton"), XButton.Theme.WhiteOnBlack);
		cancelButton.setFocusable(false);
		cancelButton.setBorder(BorderFactory.createEmptyBorder());
		cancelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		cancelButton.setPreferredSize(new Dimension(230, 37));
		cancelButton.setMinimumSize(new Dimension(230, 37));
		cancelButton.setMaximumSize(new Dimension(230, 37));
		cancelButton.addActionListener(this);
		
		buttonPanel = new JPanel();
		buttonPanel.setOpaque(true);
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(8, 0)));
		buttonPanel.add(stopUpgradeButton);
		
		mainPanel = new JPanel();
		setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(messagePanel);
		mainPanel.add(buttonPanel);
		pack();
		
		// Centred after pack() so the packed size is used.
		setLocationRelativeTo(getParent());
	}

	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancel also unlocks Next on ckupgrade. The stop branch leaves Next untouched.
		if (e.getSource() == cancelButton) {
			close();
			ckupgrade.unlockNextButton();
		} else if (e.getSource() == stopUpgradeButton) {
			close();
			// The wait cursor covers the cancel loop. setCursor(null) afterwards makes the window
			// inherit its parent's cursor again.
			ckupgrade.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			for(Upgrade upgradeItem : ckupgrade.getUpgradeList())
			{
				// No state check is made, so every upgrade in the list is cancelled. Its body
				// panel is flagged first, then the upgrade itself is told to cancel.
				ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setCancelUpgradeButtonClicked(true);
				upgradeItem.cancelUpgrade();
			}
			// Called once, after every upgrade has been cancelled.
			ckupgrade.showAllDevices();
			ckupgrade.setCursor(null);
		}
	}
}
