/*
 * Shows a confirmation window for removing one device, identified by its IP address, and on Remove
 * takes that device out of the shared ConnectKeyUpgrade state. The constructor builds a black
 * message panel above a Cancel/Remove button row and packs the window. actionPerformed then works
 * through ckupgrade in a fixed order: it clears the upgrade's DLM scan flag, drops its DLM zip
 * entry, removes the upgrade, the product, the list row and the body panel, and steps the index
 * back. What happens next depends on the current step: the wizard returns to step one when no
 * devices are left, the Next button is re-checked, or the remaining upgrades' DLM status is
 * re-evaluated.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

@SuppressWarnings("serial")
public class RemoveDeviceConfirmPopup extends Popup implements ActionListener {

	private JPanel mainPanel;
	private XButton cancelButton;
	private XButton removeButton;
	private JPanel messagePanel;
	private JPanel buttonPanel;
	private ConnectKeyUpgrade ckupgrade;
	private String ipAddress;
	private Font font;
	/**
	 * Both constants are compared with ckupgrade.getCurrentStep() to decide what happens after a
	 * removal.
	 */
	private final int ADD_DEVICES = 0;
	private final int DLMS_FOUND = 1;
	private JTextPane messageTextPane;

	/**
	 * Only the IP address is kept, not the Upgrade, so every lookup in actionPerformed resolves
	 * the device through ckupgrade by IP again.
	 */
	public RemoveDeviceConfirmPopup(ConnectKeyUpgrade ckupgrade, String ipAddress) {
		super(ckupgrade);
		
		font = ckupgrade.getXeroxSansFont(19.5f, Font.PLAIN);
		
		this.ckupgrade = ckupgrade;
		this.ipAddress = ipAddress;

		setLayout(new FlowLayout());

		messageTextPane = new JTextPane();
		StyledDocument doc = messageTextPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		// Alignment is set while the document is still empty (doc.getLength() is 0), so it targets
		// the single empty paragraph before setText fills it.
		doc.setParagraphAttributes(0, doc.getLength(), center, false);
	    messageTextPane.setText(Messages.getString("RemoveDeviceConfirmPopup_Message"));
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

		removeButton = new XButton(Messages.getString("RemoveDeviceConfirmPopup_RemoveDeviceButton"), XButton.Theme.WhiteOnRed);
		removeButton.setFocusable(false);
		removeButton.setBorder(BorderFactory.createEmptyBorder());
		removeButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		removeButton.setPreferredSize(new Dimension(150, 37));
		removeButton.setMinimumSize(new Dimension(150, 37));
		removeButton.setMaximumSize(new Dimension(150, 37));
		// Both buttons share this popup as listener, and actionPerformed tells them apart by event
		// source.
		removeButton.addActionListener(this);
		
		cancelButton = new XButton(Messages.getString("RemoveDeviceConfirmPopup_CancelButton"), XButton.Theme.WhiteOnBlack);
		cancelButton.setFocusable(false);
		cancelButton.setBorder(BorderFactory.createEmptyBorder());
		cancelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		cancelButton.setPreferredSize(new Dimension(150, 37));
		cancelButton.setMinimumSize(new Dimension(150, 37));
		cancelButton.setMaximumSize(new Dimension(150, 37));
		cancelButton.addActionListener(this);
		
		buttonPanel = new JPanel();
		buttonPanel.setOpaque(true);
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(8, 0)));
		buttonPanel.add(removeButton);
		
		mainPanel = new JPanel();
		setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(messagePanel);
		mainPanel.add(buttonPanel);
		// pack() sizes the window from the panels' preferred sizes before setLocationRelativeTo
		// centres it, so the centring uses the packed size.
		pack();
		
		setLocationRelativeTo(getParent());
	}

	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancel only closes the window and changes no shared state.
		if (e.getSource() == cancelButton) {
			close();
		} else if (e.getSource() == removeButton) {
			close();
			
			// The order below matters: each step looks the upgrade or body panel up by IP again.
			// The zip check runs before removeUpgrade. The body panel is read for its product and
			// for the list removal before removeIpAddressBodyPanel takes it out of ckupgrade's
			// list.
			ckupgrade.getUpgradeByIp(ipAddress).setDlmScanned(false);
			// If DlmZip is not null then remove item from upgrade zips list.
			if(ckupgrade.getUpgradeByIp(ipAddress).getDlmZip() != null)
			{
				// The zip entry is keyed by the product code of the device's current product, read
				// from the body panel's device info.
				DLMZip.removeDlmZipForProduct(ckupgrade.getIPAddressBodyPanelByIp(ipAddress).getDeviceInfo().getCurrentProduct().getProductCode());
			}
				
			// Remove upgrade instance from ConnectKeyUpgrade upgrades list.
			ckupgrade.removeUpgrade(ckupgrade.getUpgradeByIp(ipAddress));
			// Remove from uniqueProductCodesAndOsVersions list.
			ckupgrade.deleteTypeOfUniqueProducts(ckupgrade.getIPAddressBodyPanelByIp(ipAddress).getDeviceInfo().getCurrentProduct());
			// Remove from scrollable panel.
			ckupgrade.removeFromDeviceList(ckupgrade.getIPAddressBodyPanelByIp(ipAddress));
			// Remove from ConnectKeyUpgrade ipAddressBodyPanels list.
			ckupgrade.removeIpAddressBodyPanel(ckupgrade.getIPAddressBodyPanelByIp(ipAddress));
			
			// Runs once per removal. resetIndexLabels at the end of this branch refreshes the
			// shown numbers.
			ckupgrade.decrementIndex();
			
			// When the last device is removed during the DLMs-found step, the IP and upgrade
			// lists, the zip map and both folder paths are cleared and the wizard returns to step
			// one. The step checks below then see whatever step enterStepOne leaves.
			if(ckupgrade.getCurrentStep() == DLMS_FOUND && ckupgrade.getUpgradeList().size() == 0)
			{
				// There are zero devices.
				ckupgrade.lockNextButton();
				ckupgrade.getIpList().clear();
				ckupgrade.getUpgradeList().clear();
				ckupgrade.setAllDLMSFound(false);
				// A new empty map replaces the zip map instead of clearing the old one.
				DLMZip.setUpgradeZipsList(new HashMap<>());
				ckupgrade.setDlmDirectory(null);
				ckupgrade.setUpgradeFolderPath(null);
				ckupgrade.enterStepOne();
			}
			
			// In the add-devices step Next is first unlocked if every remaining upgrade has
			// finished scanning, then locked again if the list is empty. An empty list therefore
			// always ends with Next locked.
			if(ckupgrade.getCurrentStep() == ADD_DEVICES)
			{
				if(ckupgrade.allUpgradesScanned()) // All upgrades have done scanning.
					ckupgrade.unlockNextButton();				// They could still be unsuccessful.
				if(ckupgrade.getUpgradeList().size() == 0)
					ckupgrade.lockNextButton();
			}
			else if(ckupgrade.getCurrentStep() == DLMS_FOUND)
			{
				// Starts from all found. Any upgrade that is not logged in, or any logged-in
				// upgrade without a zip, sets the flag back to false.
				ckupgrade.setAllDLMSFound(true);
				
				for(final Upgrade upgradeItem : ckupgrade.getUpgradeList())
				{
					// Logged-in upgrades are marked unscanned now and re-evaluated later in a task
					// queued on the event dispatch thread. Upgrades that are not logged in are
					// marked not found and scanned at once.
					if(upgradeItem.getLoginStatus())
					{
						upgradeItem.setDlmScanned(false);	
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run()
							{
								if(upgradeItem.getDlmZip() != null)
								{
									ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(true, upgradeItem);
									upgradeItem.setDlmScanned(true);
								}
								else
								{
									ckupgrade.setAllDLMSFound(false);
									ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(false, upgradeItem);			
									upgradeItem.setDlmScanned(true);		
								}
								// Each queued task repeats this check after marking its upgrade
								// scanned.
								if(ckupgrade.isAllDlmsScanned())
								{
									ckupgrade.unlockNextButton();
								}
							}
						});	
					}
					else
					{
						ckupgrade.setAllDLMSFound(false);
						ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(false, upgradeItem);			
						upgradeItem.setDlmScanned(true);
					}
				}
				
				// This check runs before any task queued in the loop has run. Those tasks repeat
				// it when they finish.
				if(ckupgrade.isAllDlmsScanned())
				{
					ckupgrade.unlockNextButton();
				}
			}
			
			// Runs for every removal, whatever the step.
			ckupgrade.resetIndexLabels();
		}
	}
}
