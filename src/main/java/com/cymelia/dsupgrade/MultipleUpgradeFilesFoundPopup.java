/*
 * Shows a popup that lists every upgrade file name recorded in DLMZip's upgrade-zips map and
 * offers Cancel and Continue. Cancel drops the recorded zip for each product key and reopens the
 * folder chooser. Continue clears DLMZip's shared map and duplicates flag. It then walks
 * ckupgrade's upgrade list, resets each logged-in device to waiting, and queues a task on the
 * Swing event thread that re-evaluates that device's zip. Where needed, the task looks for a
 * recovery patch on disk or through auto-download, and updates the device's IP body panel. Devices
 * that are not logged in are marked scanned and not found at once. After each step, the Next
 * button is unlocked once ckupgrade reports every device scanned.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

/**
 * Inform the user that multiple upgrade files are found in the selected folder
 */

public class MultipleUpgradeFilesFoundPopup extends Popup implements
		ActionListener, MouseListener {

	private JButton continueButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	private JTextPane messageTextPane;
	private JPanel messagePanel;
	private JPanel mainPanel;
	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	private JPanel linkPanel;
	private JLabel link;
	/**
	 * A separate set filled with the elements of Configuration.productsList at construction; later
	 * adds or removes on either collection do not affect the other.
	 */
	public HashSet<ProductDetails> productsList = new HashSet<ProductDetails>(Configuration.productsList);
	private static final Logger logger = Logger
			.getLogger(MultipleUpgradeFilesFoundPopup.class);

	/**
	 * Constructor. Initializes the visual components of this window.
	 */
	public MultipleUpgradeFilesFoundPopup(ConnectKeyUpgrade ckupgrade) {

		super(ckupgrade);
		// The 18-point bold font is kept in the field so that every file-name label built in the
		// loop below shares it.
		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		this.ckupgrade = ckupgrade;
		setLayout(new FlowLayout());

		messageTextPane = new JTextPane();

		StyledDocument styleDoc = messageTextPane.getStyledDocument();

		// Centres the paragraphs of the message pane's styled document; the false argument merges
		// the alignment into existing attributes instead of replacing them.
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		styleDoc.setParagraphAttributes(0, styleDoc.getLength(), center, false);

		messageTextPane.setText(Messages
				.getString("MulltipleUpgradeFiles_Line"));
		messageTextPane.setEditable(false);
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		// Preferred, minimum and maximum are all 650x75, so the vertical BoxLayout of messagePanel
		// can neither stretch nor squeeze the message.
		messageTextPane.setPreferredSize(new Dimension(650, 75));
		messageTextPane.setFont(ckupgrade.getXeroxSansFont(18f, Font.PLAIN));
		messageTextPane.setMinimumSize(new Dimension(650, 75));
		messageTextPane.setMaximumSize(new Dimension(650, 75));

		linkPanel = new JPanel();
		linkPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		linkPanel.setLayout(new BoxLayout(linkPanel, BoxLayout.Y_AXIS));
		// The 49-pixel left inset shifts the centred file-name labels to the right inside the
		// scroll area.
		linkPanel.setBorder(BorderFactory.createEmptyBorder(0, 49, 0, 0));

		// The map is keyed by product, and its values are the file names shown. Labels follow
		// HashMap iteration order, so they are neither sorted nor in a fixed order.
		HashMap<String, String> multipleDlmList = DLMZip.getUpgradeZipsMap();

		Set<String> dlmKeySet = multipleDlmList.keySet();
		for (String product : dlmKeySet) {
			String fileName = multipleDlmList.get(product);
			link = new JLabel(fileName);
			link.setFont(font);
			// In the Y_AXIS BoxLayout of linkPanel, CENTER_ALIGNMENT centres each label
			// horizontally against the others.
			link.setAlignmentX(CENTER_ALIGNMENT);
			link.setForeground(XeroxColorPalette.WHITE.getColor());
			linkPanel.add(link);
		}

		// The scroll pane is pinned to 650x100, so a long list of files scrolls inside the popup
		// instead of growing it.
		JScrollPane scrollPane = new JScrollPane(linkPanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setPreferredSize(new Dimension(650, 100));
		scrollPane.setMinimumSize(new Dimension(650, 100));
		scrollPane.setMaximumSize(new Dimension(650, 100));

		messagePanel = new JPanel();
		messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));
		messagePanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		messagePanel.add(messageTextPane);
		messagePanel.add(scrollPane);

		font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
		// Both buttons register this popup as their listener, so actionPerformed must tell them
		// apart by event source.
		cancelButton = new XButton(Messages.getString("EditDevicePopup_CancelButton"), XButton.Theme.WhiteOnBlack);
		cancelButton.setFocusable(false);
		cancelButton.setBorder(BorderFactory.createEmptyBorder());
		cancelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		cancelButton.setPreferredSize(new Dimension(150, 37));
		cancelButton.setMinimumSize(new Dimension(150, 37));
		cancelButton.setMaximumSize(new Dimension(150, 37));
		cancelButton.addActionListener(this);

		continueButton = new XButton(Messages.getString("AdditionalInstallOptionPopup_ContinueButton"), XButton.Theme.WhiteOnBlue);
		continueButton.setFocusable(false);
		continueButton.setBorder(BorderFactory.createEmptyBorder());
		continueButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		continueButton.setPreferredSize(new Dimension(150, 37));
		continueButton.setMinimumSize(new Dimension(150, 37));
		continueButton.setMaximumSize(new Dimension(150, 37));
		continueButton.addActionListener(this);

		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(cancelButton);
		// Fixed 15-pixel horizontal gap between Cancel and Continue.
		buttonPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		buttonPanel.add(continueButton);

		mainPanel = new JPanel();
		setContentPane(mainPanel);

		mainPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		// Glue above and below the message panel splits any spare height evenly, keeping the
		// message vertically centred, with a fixed 16-pixel gap before the buttons.
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(messagePanel);
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(Box.createRigidArea(new Dimension(0, 16)));
		mainPanel.add(buttonPanel);
		// pack sizes the window from the preferred sizes set above. It has to come before
		// setLocationRelativeTo, which centres the window using its current size.
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Returns the background color.
	 */
	@Override
	public Color getBackgroundColor() {
		// Matches the gray used for every panel in this popup.
		return XeroxColorPalette.GRAY_SHADE60.getColor();
	}

	/**
	 * Listen for Continue and Cancel button and perform the action as
	 * appropriate
	 */
	public void actionPerformed(ActionEvent e) {
		// Any source other than cancelButton takes the Continue branch; in this class the only
		// other registered source is continueButton.
		if (e.getSource() == cancelButton) {
			close();
			HashMap<String, String> multipleDlmList = DLMZip
					.getUpgradeZipsMap();

			// Each product key found in the map has its recorded zip removed through DLMZip before
			// the user picks a folder again.
			Set<String> dlmKeySet = multipleDlmList.keySet();
			for (String product : dlmKeySet) {
				DLMZip.removeDlmZipForProduct(product);
			}
			// Opens a fresh folder chooser, passing null as its second argument.
			new ChooseUpgradeFolder(ckupgrade, null).open();
		} else {

			close();

			// Resets the shared multi-file state, an empty map and the duplicates flag set to
			// false, so the per-device scans below do not see the earlier conflict.
			DLMZip.setUpgradeZipsList(new HashMap<String, String>());
			DLMZip.setZipDuplicates(false);
			for (final Upgrade upgradeItem : ckupgrade.getUpgradeList()) {
				if (upgradeItem.getLoginStatus()) {
					// Clearing the zip and the scanned flag before queueing keeps the device out
					// of the all-scanned count until its task has run.
					upgradeItem.setDlmZipNull();
					upgradeItem.setDlmScanned(false);
					ckupgrade
							.getIPAddressBodyPanelByIp(
									upgradeItem.getIpAddress())
							.setStatusLabelWaiting();

					// invokeLater runs the evaluation after the current event has finished. The
					// all-scanned check at the end of this method therefore runs before any of
					// these tasks, and each task must repeat that check itself.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {

							// When DLMZip reports the product already exists, the task does
							// nothing. The device stays waiting and unscanned, and this task never
							// unlocks Next.
							if (!DLMZip.getIsProductAlreadyExists()) {
								if (upgradeItem.getDlmZip() != null
										&& upgradeItem.getDlmZip()
												.isDlmZipValid()) {
									boolean isUpgradeVersionIsSame = false;
									// Versions are compared without regard to case; equal versions
									// mean the device already runs the desired version.
									if (upgradeItem.getDlmZip().getDesiredVersion().equalsIgnoreCase(upgradeItem.getCurrentSystemVersion())) {
									isUpgradeVersionIsSame = true;
									}
									
									// major version of the upgrade file
									String upgradedMajorVersion = upgradeItem.getDlmZip()
											.getDesiredVersion().split("\\.")[0];
									// setting the patch name and link from d5PatchMap for the recovery path patch
									if ((upgradedMajorVersion.equalsIgnoreCase("105") || upgradedMajorVersion.equalsIgnoreCase("111"))
											&& Util.d5PatchMap.keySet().contains(upgradeItem.getCurrentProduct().getProductCode())) {
										// Each d5PatchMap value must hold a name and a link
										// separated by a comma. For example, "P1 , L1" gives name
										// "P1" and link "L1" after trimming; a value with no comma
										// makes index 1 throw.
										String patchName = Util.d5PatchMap.get(upgradeItem.getCurrentProduct().getProductCode()).split(",")[0];
										String patchLink = Util.d5PatchMap.get(upgradeItem.getCurrentProduct().getProductCode()).split(",")[1];
										upgradeItem.getCurrentProduct().setPatchName(patchName.trim());
										upgradeItem.getCurrentProduct().setProductLink(patchLink.trim());
									}
									// Check for Launch Path Dlm and Recovery Path Dlm(if required)
									if (!upgradeItem.isPreUpgradePatchInstalled() && !isUpgradeVersionIsSame) {
										ckupgrade
												.getIPAddressBodyPanelByIp(
														upgradeItem
																.getIpAddress())
												.setDlmFoundLabelAndStatus(
														true, upgradeItem);
										ckupgrade
												.getIPAddressBodyPanelByIp(
														upgradeItem
																.getIpAddress())
												.getDeviceInfo()
												.setLaunchInstalled(false);

										ckupgrade
												.getIPAddressBodyPanelByIp(
														upgradeItem
																.getIpAddress())
												.setDlmsValid(true);
										upgradeItem.setDlmScanned(true);
										ckupgrade
												.getIPAddressBodyPanelByIp(
														upgradeItem
																.getIpAddress())
												.setStatusLabelText(
														Messages.getString("DLMInfoPopup_AutoDLMLocated")
																+ upgradeItem
																		.getDlmZip()
																		.getDesiredVersion());
									} else {
										// Reached when the pre-upgrade patch is installed or the
										// versions match; the panel records the pre-upgrade path
										// as present in both cases.
										ckupgrade
												.getIPAddressBodyPanelByIp(
														upgradeItem
																.getIpAddress())
												.setPreUpgradePathInstalledOnMachine(
														true);
										// Check For recovery path in local filesystem

										if (!upgradeItem.isLaunchVersionInstalled() && !isUpgradeVersionIsSame) {
											ckupgrade
													.getIPAddressBodyPanelByIp(
															upgradeItem
																	.getIpAddress())
													.getDeviceInfo()
													.setLaunchInstalled(false);
											ckupgrade
													.getIPAddressBodyPanelByIp(
															upgradeItem
																	.getIpAddress())
													.getDeviceInfo()
													.setLaunchPathRequired(true);
											upgradeItem
													.getDlmZip()
													.setLaunchPatchRequired(
															true);

											// The launch patch name comes from the product that
											// Configuration maps to the device's current system
											// version.
											upgradeItem
													.getDlmZip()
													.setLaunchPatchName(
															Configuration.getProduct(
																	upgradeItem.getCurrentSystemVersion())
																	.getPatchName());

											String dlmExtension = ".dlm";
											String zipExtension = ".zip";
											String upgradeFolderPath = ckupgrade
													.getUpgradeFolderPath();
											// patchPath has no extension; both the .dlm and .zip
											// forms are probed below.
											String patchPath = upgradeItem
													.getRecoveryPatchPath(upgradeFolderPath);
											logger.info("recovery patch path::"
													+ patchPath);
											boolean isRecoveryPatchExistsAsDlm = false;
											boolean isRecoveryPatchExistsAsZip = false;

											// Check for the file presence in
											// local file system among
											// supported file types
											isRecoveryPatchExistsAsDlm = upgradeItem
													.isrecoveryPatchExists(
															patchPath,
															dlmExtension);
											isRecoveryPatchExistsAsZip = upgradeItem
													.isrecoveryPatchExists(
															patchPath,
															zipExtension);

											logger.info("Is dlm/zip recovery patch available::"
													+ isRecoveryPatchExistsAsDlm
													+ "/"
													+ isRecoveryPatchExistsAsZip);

											// Prefer the dlm recovery patch when both dlm and zip are present
											
											if (isRecoveryPatchExistsAsDlm && isRecoveryPatchExistsAsZip) {
												// When both files exist, clearing the zip flag makes
												// the path chosen later end in .dlm.
												isRecoveryPatchExistsAsZip = false;
											} 
											// Check for Auto Download
											// functionality, only in manual
											// mode and when the EULA is accepted
											else if (!isRecoveryPatchExistsAsDlm
													&& !isRecoveryPatchExistsAsZip
													&& ((!ConnectKeyUpgrade.isAutomatic()) 
															&& ConnectKeyUpgrade.isEULAAccepted())) {

												AutoDownloadProductDetails autoDownloadProductDetails = DLMZip
														.downloadManifestForSingleDevice(
																upgradeFolderPath,
																upgradeItem);
												logger.info("Auto downloading the recovery path details in manual mode");
												// A null result leaves both flags false, so the
												// device falls into the no-launch-patch branch.
												if (autoDownloadProductDetails != null) {
													autoDownloadProductDetails
															.setLaunchPatchName(upgradeItem
																	.getDlmZip()
																	.getLaunchPatchName());
													// The download details are stored under the zip's
													// product code, replacing any earlier entry for that
													// code.
													DLMZip.getAutoDownloadProductDetailsMap()
															.put(upgradeItem
																	.getDlmZip()
																	.getProductCode(),
																	autoDownloadProductDetails);
													String patchPathURL = autoDownloadProductDetails
															.getRecoveryPatchUrl();

													// Get the Recovery Path type from the Product Details
													if (!patchPathURL
															.isEmpty()
															&& patchPathURL.contains(autoDownloadProductDetails
																	.getLaunchPatchName())) {

														isRecoveryPatchExistsAsDlm = patchPathURL
																.endsWith(dlmExtension);

														isRecoveryPatchExistsAsZip = patchPathURL
																.endsWith(zipExtension);

													}
												}
											}

											// With no patch found, the device is still marked
											// scanned and valid so that it counts toward unlocking
											// Next, but ckupgrade records that not every file was
											// found.
											if (!isRecoveryPatchExistsAsDlm && !isRecoveryPatchExistsAsZip) {
												ckupgrade.setAllDLMSFound(false);
												ckupgrade
														.getIPAddressBodyPanelByIp(
																upgradeItem
																		.getIpAddress())
														.setRecoveryPathDownloadedLocally(false);
												ckupgrade
														.getIPAddressBodyPanelByIp(
																upgradeItem
																		.getIpAddress())
														.setDlmFoundLabelAndStatus(
																false,
																upgradeItem);
												ckupgrade
														.getIPAddressBodyPanelByIp(
																upgradeItem
																		.getIpAddress())
														.setIsDlmsFound(true);
												ckupgrade
														.getIPAddressBodyPanelByIp(
																upgradeItem
																		.getIpAddress())
														.setDlmsValid(true);
												upgradeItem
														.setDlmScanned(true);
												ckupgrade
														.getIPAddressBodyPanelByIp(
																upgradeItem
																		.getIpAddress())
														.setStatusLabelText(
																Messages.getString("UpgradeInfoPopup_NoLaunchDlm"));
											} else {
												ckupgrade
														.getIPAddressBodyPanelByIp(
																upgradeItem
																		.getIpAddress())
														.setDlmFoundLabelAndStatus(
																true,
																upgradeItem);
												ckupgrade
														.getIPAddressBodyPanelByIp(
																upgradeItem
																		.getIpAddress())
														.setDlmsValid(true);
												upgradeItem
														.setIsDlmsFound(true);
											
												upgradeItem
														.getDlmZip()
														.setLaunchPatchDownloaded(
																true);
												ckupgrade
														.getIPAddressBodyPanelByIp(
																upgradeItem
																		.getIpAddress())
														.setRecoveryPathDownloadedLocally(
																true);
												// The stored path is the local patchPath plus the
												// chosen extension, e.g. folder/patchX becomes
												// folder/patchX.dlm. This holds even when the flag
												// came from the download URL.
												if (isRecoveryPatchExistsAsDlm) {
													upgradeItem
															.getDlmZip()
															.setLaunchPatchDownloadedPath(
																	patchPath
																			.concat(dlmExtension));
												} else {
													upgradeItem.getDlmZip()
															.setLaunchPatchDownloadedPath(
																	patchPath
																			.concat(zipExtension));
												}
												upgradeItem.setDlmScanned(true);
												ckupgrade
														.getIPAddressBodyPanelByIp(
																upgradeItem
																		.getIpAddress())
														.setStatusLabelText(
																Messages.getString("DLMInfoPopup_AutoDLMLocated")
																		+ upgradeItem
																				.getDlmZip()
																				.getDesiredVersion());

											}

										} else {
											// The launch version is installed, or the target
											// equals the current version: no launch patch is
											// needed and the device is accepted. The status text
											// tells the two cases apart.
											ckupgrade
													.getIPAddressBodyPanelByIp(
															upgradeItem
																	.getIpAddress())
													.getDeviceInfo()
													.setLaunchInstalled(true);
											ckupgrade
											.getIPAddressBodyPanelByIp(
													upgradeItem
															.getIpAddress())
											.setDlmFoundLabelAndStatus(
													true,
													upgradeItem);
											ckupgrade
													.getIPAddressBodyPanelByIp(
															upgradeItem
																	.getIpAddress())
													.setDlmsValid(true);
											upgradeItem.setDlmScanned(true);
											if (isUpgradeVersionIsSame) {
												ckupgrade
												.getIPAddressBodyPanelByIp(
														upgradeItem
																.getIpAddress())
												.setStatusLabelText(
														Messages.getString("DLMInfoPopup_UpgradeVersionIsSame"));
												
											} else {
											ckupgrade
													.getIPAddressBodyPanelByIp(
															upgradeItem
																	.getIpAddress())
													.setStatusLabelText(
															Messages.getString("DLMInfoPopup_AutoDLMLocated")
																	+ upgradeItem
																			.getDlmZip()
																			.getDesiredVersion());
										}}
									}
								} else {
									// Reached when the device has no zip or an invalid one. It is
									// marked scanned with a not-found status, so it still counts
									// toward unlocking Next.
									ckupgrade.setAllDLMSFound(false);
									ckupgrade
											.getIPAddressBodyPanelByIp(
													upgradeItem.getIpAddress())
											.setDlmFoundLabelAndStatus(false,
													upgradeItem);
									upgradeItem.setDlmScanned(true);
									ckupgrade
											.getIPAddressBodyPanelByIp(
													upgradeItem.getIpAddress())
											.setStatusLabelText(
													Messages.getString("DLmInfoPopup_DlmNotFound"));
									// An invalid zip is removed from DLMZip under the panel's
									// current product code and cleared from the device, and the
									// not-found status is overwritten with the invalid message.
									if (upgradeItem.getDlmZip() != null) {
										if (!upgradeItem.getDlmZip()
												.isDlmZipValid()) {
											DLMZip.removeDlmZipForProduct(ckupgrade
													.getIPAddressBodyPanelByIp(
															upgradeItem
																	.getIpAddress())
													.getDeviceInfo()
													.getCurrentProduct()
													.getProductCode());
											ckupgrade
													.getIPAddressBodyPanelByIp(
															upgradeItem
																	.getIpAddress())
													.setDlmsValid(false);
											ckupgrade
													.getIPAddressBodyPanelByIp(
															upgradeItem
																	.getIpAddress())
													.setIsDlmsFound(true);
											upgradeItem.setDlmZipNull();
											ckupgrade
													.getIPAddressBodyPanelByIp(
															upgradeItem
																	.getIpAddress())
													.setStatusLabelText(
															Messages.getString("DLmInfoPopup_DlmInvalid"));
										}
									}
								}
								// Each task repeats the check after scanning its own device, so
								// whichever task finishes last is the one that unlocks Next.
								if (ckupgrade.isAllDlmsScanned()) {
									// unlock the next button.
									ckupgrade.unlockNextButton();
								}
							}
						}
					});
				} else {
					// Devices that are not logged in are marked scanned at once, without a queued
					// task, and counted as not found.
					ckupgrade.setAllDLMSFound(false);
					ckupgrade.getIPAddressBodyPanelByIp(
							upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(false,
							upgradeItem);
					upgradeItem.setDlmScanned(true);
				}
			}
			// Covers the case where no device is logged in, since then no queued task will run to
			// perform this check.
			if (ckupgrade.isAllDlmsScanned()) {
				// unlock the next button.
				ckupgrade.unlockNextButton();
			}
		}
	}

	/**
	 * Override the empty methods in MouseListener. Interface requires them to
	 * be implemented.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Change cursor to hand cursor when the mouse enters
	 */
	public void mouseEntered(MouseEvent e) {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Change cursor back to default cursor when the mouse leaves
	 */
	public void mouseExited(MouseEvent e) {
		// A null cursor makes the component inherit its parent's cursor, undoing the hand cursor.
		setCursor(null);
	}
}
