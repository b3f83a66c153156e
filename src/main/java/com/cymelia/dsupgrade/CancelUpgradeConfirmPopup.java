/*
 * Asks the user to confirm stopping the upgrade of one device, which is identified through the
 * IPAddressBodyPanel passed in. The constructor stacks a message pane above a row with a cancel
 * button and a red stop button, packs the window and centres it over its parent. On stop,
 * actionPerformed marks the panel as cancelled, cancels the upgrade that ckupgrade maps to the
 * panel's IP address, and sets the device status to the install-cancelled text. It then cancels
 * the progress worker if one exists and returns to the all-devices view.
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

public class CancelUpgradeConfirmPopup extends Popup implements ActionListener {
	private JPanel mainPanel;
	private XButton cancelButton;
	private XButton stopUpgradeButton;
	private JPanel messagePanel;
	private JPanel buttonPanel;
	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	/**
	 * Supplies the IP address used to look up the running upgrade, and the device info whose
	 * status and progress worker change on stop.
	 */
	private IPAddressBodyPanel ipBodyPanel;
	private JTextPane messageTextPane;

	public CancelUpgradeConfirmPopup(ConnectKeyUpgrade ckupgrade, IPAddressBodyPanel ipBodyPanel) {
		super(ckupgrade);
		this.font = ckupgrade.getXeroxSansFont(19.5f, Font.BOLD);
		this.ckupgrade = ckupgrade;
		this.ipBodyPanel = ipBodyPanel;

		this.setLayout(new FlowLayout());

		messageTextPane = new JTextPane();

		StyledDocument doc = messageTextPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		doc.setParagraphAttributes(0, doc.getLength(), center, false);
		messageTextPane.setText(Messages.getString("CancelUpgradeConfirmPopup_Message"));
		messageTextPane.setEditable(false);
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
		messageTextPane.setFont(this.font);
		// The pane asks for 910 pixels of width but sits in a 650-pixel Y-axis BoxLayout panel.
		// BoxLayout limits a child's width to the space the container allots, so the pane is laid
		// out no wider than 650.
		messageTextPane.setPreferredSize(new Dimension(910, 35));
		messageTextPane.setMinimumSize(new Dimension(910, 35));
		messageTextPane.setMaximumSize(new Dimension(910, 35));

		messagePanel = new JPanel();
		messagePanel.setLayout(new BoxLayout(this.messagePanel, BoxLayout.Y_AXIS));
		messagePanel.setPreferredSize(new Dimension(650, 35));
		messagePanel.setMinimumSize(new Dimension(650, 35));
		messagePanel.setMaximumSize(new Dimension(650, 35));
		messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		messagePanel.add(messageTextPane);

		cancelButton = new XButton(Messages.getString("CancelUpgradeConfirmPopup_CancelButton"), XButton.Theme.WhiteOnBlack);
		cancelButton.setFocusable(false);
		cancelButton.setBorder(BorderFactory.createEmptyBorder());
		cancelButton.setFont(this.ckupgrade.getGlyphFont(15, Font.BOLD));
		// Each button is fixed at 150x37, and the row is 150 + 8 + 150 = 308 pixels. The row has
		// no glue, so spare width is never given to the buttons.
		cancelButton.setPreferredSize(new Dimension(150, 37));
		cancelButton.setMinimumSize(new Dimension(150, 37));
		cancelButton.setMaximumSize(new Dimension(150, 37));
		cancelButton.addActionListener(this);

		stopUpgradeButton = new XButton(Messages.getString("CancelUpgradeConfirmPopup_StopUpgradeButton"), XButton.Theme.WhiteOnRed);
		stopUpgradeButton.setFocusable(false);
		stopUpgradeButton.setBorder(BorderFactory.createEmptyBorder());
		stopUpgradeButton.setFont(this.ckupgrade.getGlyphFont(15, Font.BOLD));

		stopUpgradeButton.setPreferredSize(new Dimension(150, 37));
		stopUpgradeButton.setMinimumSize(new Dimension(150, 37));
		stopUpgradeButton.setMaximumSize(new Dimension(150, 37));
		stopUpgradeButton.addActionListener(this);

		buttonPanel = new JPanel();
		buttonPanel.setOpaque(true);
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		buttonPanel.setLayout(new BoxLayout(this.buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(8, 0)));
		buttonPanel.add(stopUpgradeButton);

		mainPanel = new JPanel();
		// Setting mainPanel as the content pane replaces the pane that received the FlowLayout
		// earlier. The vertical BoxLayout below is the layout that takes effect.
		this.setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setLayout(new BoxLayout(this.mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(messagePanel);
		mainPanel.add(buttonPanel);
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}

	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the two registered buttons are handled. Any other source leaves the dialog open and
		// does nothing.
		if (e.getSource() == cancelButton) {
			this.close();
		} else if (e.getSource() == stopUpgradeButton) {
			this.close();
			// The body panel's cancel flag is set before cancelUpgrade runs, so it is already true
			// during the cancellation.
			ipBodyPanel.setCancelUpgradeButtonClicked(true);
			// The result of getUpgradeByIp is used without a null check, so ckupgrade must hold an
			// upgrade registered under this panel's IP address.
			ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).cancelUpgrade();
			ipBodyPanel.getDeviceInfo().setCurrentStatus(Messages.getString("DeviceInfo_InstallCanceled"));
			// The status text is set in every case, but the progress worker may be null, so it is
			// cancelled only when present.
			if (ipBodyPanel.getDeviceInfo().getUpgradeInfoPopup().getProgressBarWorker() != null) {
				ipBodyPanel.getDeviceInfo().getUpgradeInfoPopup().getProgressBarWorker().cancelWorker();
			}
			// The view returns to the full device list only after every cancellation step above
			// has run.
			ckupgrade.showAllDevices();
		}

	}

}
