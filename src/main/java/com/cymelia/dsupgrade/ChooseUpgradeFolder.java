/*
 * Lets the user pick the folder that holds upgrade package files, then checks that folder against
 * every device in the upgrade list. The constructor builds three rows (a prompt, a read-only
 * folder field with a select button, and a row with download, cancel and check buttons). It then
 * preselects either the folder it was given or the folder from getJarFolder, and stores that
 * choice in the parent ConnectKeyUpgrade. actionPerformed works out which button fired: select
 * opens a folder chooser, and check resets the shared DLMZip state and loads the folder. Check
 * then queues one UI-thread task per logged-in device that sets its status and unlocks Next once
 * all devices are scanned. The download button builds a name-to-link map of needed files,
 * publishes it statically and opens the download popup.
 */
package com.cymelia.dsupgrade;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * The popup listens to its own four buttons, so actionPerformed tells them apart by comparing the
 * event source with each button field.
 */
public class ChooseUpgradeFolder extends Popup implements ActionListener{

	/**
	 * jbutton which is used to check for files 
	 */
	private JButton checkForFilesButton;
	
	/**
	 * panel which is used to set next and cancel button
	 */
	private JPanel buttonPanel;
	
	/**
	 * main panel
	 */
	private JPanel mainPanel;
	
	/**
	 * Parent class object
	 */
	private ConnectKeyUpgrade ckupgrade;
	
	/**
	 * font of UI components
	 */
	private Font font;
	
	/**
	 * Xbutton to browse directory
	 */
	private XButton browseDirectoryButton;
	
	/**
	 * JFileChooser.
	 */
	private JFileChooser fileChooser;
	
	/**
	 * directory for dlm files
	 */
	private File dlmDirectory;
	
	/**
	 * text field to browse directory path for choosing .dlm files
	 */
	private XTextField browseDirectoryField;	
	
	/**
	 * panel that contains browse directory button and textfield
	 */
	private JPanel filePanel;
	
	/**
	 * label for line one
	 */
	private JLabel lineOneLabel;
	
	/**
	 * panel to wrap label
	 */
	private JPanel lineOnePanel;
	
	/**
	 * cancel button 
	 */
	private XButton cancelButton;
	
	/**
	 * logger
	 */
	private static final Logger logger = Logger.getLogger(ChooseUpgradeFolder.class);
	/**
	 * DLMs dowload link Map for missing DLMs
	 */
	private Map<String, String> missingProductDLMs = new HashMap<String, String>();
	
	/**
	 * Download upgrade files button
	 */
	private XButton downloadUpgradeFilesButton;
	
	/**
	 * JAR location file
	 */
	private File jarLocationFile;
	
	/**
	 * Constructor
	 * @param ckupgrade ConnectKeyUpgrade object
	 */
	public ChooseUpgradeFolder(final ConnectKeyUpgrade ckupgrade, File selectedDirectory) {
		// The parent ConnectKeyUpgrade is passed up as the popup's owner and also kept in
		// ckupgrade, because the handlers read and write its folder path, device list and
		// Next-button lock.
		super(ckupgrade);
		this.font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);	
		this.ckupgrade = ckupgrade;
		
		// setting UI component for container
		this.setMinimumSize(new Dimension(400, 144));
		// Minimum, maximum and preferred sizes are all pinned to 400x144 so layout managers cannot
		// stretch or shrink the popup; most child panels below pin all three sizes in the same
		// way.
		this.setMaximumSize(new Dimension(400, 144));
		this.setPreferredSize(new Dimension(400, 144));
		this.getContentPane().setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		this.setLayout(new FlowLayout(FlowLayout.CENTER));
		// end
		
		//setting UI component and its properties
		this.lineOneLabel = new JLabel();
		this.lineOneLabel.setBackground(XeroxColorPalette.WHITE.getColor());
		this.lineOneLabel.setForeground(XeroxColorPalette.BLACK.getColor());
		// The prompt text, like every other label here, comes from the Messages bundle by key, so
		// changing the wording means editing the bundle, not this class.
		this.lineOneLabel.setText(Messages.getString("ChooseUpgradeFolder_SelectFolder"));
		this.lineOneLabel.setFont(ckupgrade.getXeroxSansFont(15f, Font.BOLD));
		this.lineOnePanel = new JPanel();
		this.lineOnePanel.setPreferredSize(new Dimension(400, 35));
		this.lineOnePanel.setMinimumSize(new Dimension(400,35));
		this.lineOnePanel.setMaximumSize(new Dimension(400,35));
		this.lineOnePanel.setBackground(XeroxColorPalette.WHITE.getColor());
		this.lineOnePanel.add(lineOneLabel);
		//end
		
		//text field to browse the directory 
		this.browseDirectoryField = new XTextField(Messages.getString("ChooseUpgradeFolder_ChooseDirectory")); //$NON-NLS-1$
		this.browseDirectoryField.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.BOLD));
		// The compound border keeps the field's existing border outside and adds 5 pixels of top
		// and bottom padding and 10 pixels of side padding inside it.
		this.browseDirectoryField.setBorder(BorderFactory.createCompoundBorder(this.browseDirectoryField.getBorder(), 
		        BorderFactory.createEmptyBorder(5, 10, 5, 10)));
		// Read-only, so the folder can only change through the select button; the field shows just
		// the folder's last name element, never its full path.
		this.browseDirectoryField.setEditable(false);
		this.browseDirectoryField.setBackground(XeroxColorPalette.WHITE.getColor());
		this.browseDirectoryField.setForeground(XeroxColorPalette.BLACK.getColor());
		this.browseDirectoryField.setPreferredSize(new Dimension(270, 35));
		this.browseDirectoryField.setMinimumSize(new Dimension(270,35));
		this.browseDirectoryField.setMaximumSize(new Dimension(270,35));
				
		// browse button to access file stored in local machine
		this.font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);			
		this.browseDirectoryButton = new XButton(Messages.getString("ChooseUpgradeFolder_SelectButton"), //$NON-NLS-1$
				XButton.Theme.WhiteOnGray);
		this.browseDirectoryButton.setPreferredSize(new Dimension(95, 35));
		this.browseDirectoryButton.setMinimumSize(new Dimension(95, 35));
		this.browseDirectoryButton.setMaximumSize(new Dimension(95, 35));
		this.browseDirectoryButton.setFocusable(false);
		this.browseDirectoryButton.setFont(font);
		this.browseDirectoryButton.addActionListener(this);		
		
		this.filePanel = new JPanel();
		this.filePanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		// Along the row, the leading glue pushes the field and button to the right. Worked widths:
		// 270 field + 10 gap + 95 button + 10 gap = 385 of the 400-pixel row, so the glue takes
		// the remaining 15 pixels on the left.
		filePanel.setLayout(new BoxLayout(filePanel, BoxLayout.X_AXIS));
		this.filePanel.setPreferredSize(new Dimension(400, 50));
		this.filePanel.setMinimumSize(new Dimension(400, 50));
		this.filePanel.setMaximumSize(new Dimension(400, 50));
		this.filePanel.add(Box.createHorizontalGlue());
		this.filePanel.add(browseDirectoryField);
		this.filePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		this.filePanel.add(browseDirectoryButton);
		this.filePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		
		// Setting value for download upgrade files button
		this.downloadUpgradeFilesButton = new XButton(Messages.getString("ChooseUpgradeFolder_DownloadUpgradeFiles"), XButton.Theme.BlueOnGray);
		this.downloadUpgradeFilesButton.setFocusable(false);
		this.downloadUpgradeFilesButton.setForeground(XeroxColorPalette.BLUE.getColor());
		// This button and the cancel button use the glyph font from getGlyphFont, unlike the
		// select and check buttons, which use the sans font.
		this.downloadUpgradeFilesButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		this.downloadUpgradeFilesButton.setPreferredSize(new Dimension(180, 32));
		this.downloadUpgradeFilesButton.setMinimumSize(new Dimension(180, 32));
		this.downloadUpgradeFilesButton.setMaximumSize(new Dimension(180, 32));
		this.downloadUpgradeFilesButton.addActionListener(this);
		
		// Setting value for cancel button
		this.cancelButton = new XButton(Messages.getString("ChooseUpgradeFolder_CancelLabel"), XButton.Theme.BlueOnGrayNoBorder);//$NON-NLS-1$
		this.cancelButton.setFocusable(false);
		this.cancelButton.setForeground(XeroxColorPalette.BLACK.getColor());
		this.cancelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		this.cancelButton.setPreferredSize(new Dimension(70, 32));
		this.cancelButton.setMinimumSize(new Dimension(70, 32));
		this.cancelButton.setMaximumSize(new Dimension(70, 32));
		this.cancelButton.addActionListener(this);			
		
		// setting ok button UI and adding action listener
		this.checkForFilesButton = new XButton(Messages.getString("ChooseUpgradeFolder_OkButton"), XButton.Theme.WhiteOnBlue);//$NON-NLS-1$
		this.checkForFilesButton.setFont(ckupgrade.getXeroxSansFont(15f, Font.BOLD));
		this.checkForFilesButton.setPreferredSize(new Dimension(95, 35));
		this.checkForFilesButton.setFocusable(false);
		this.checkForFilesButton.setMinimumSize(new Dimension(95, 35));
		this.checkForFilesButton.setMaximumSize(new Dimension(95, 35));
		this.checkForFilesButton.addActionListener(this);
		// Starts disabled, but both branches at the end of the constructor enable it, so once
		// construction finishes it is always enabled.
		this.checkForFilesButton.setEnabled(false);
		
		// panel for cancel and next button which will be added to main panel
		this.buttonPanel = new JPanel();
		this.buttonPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		this.buttonPanel.setPreferredSize(new Dimension(400, 45));
		this.buttonPanel.setMinimumSize(new Dimension(400, 45));
		this.buttonPanel.setMaximumSize(new Dimension(400, 45));
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(this.downloadUpgradeFilesButton);
		// The glue between download and cancel keeps download at the left edge and cancel plus
		// check at the right. Fixed widths are 10+180+10+70+7+95+10 = 382, leaving 18 pixels of
		// glue at the 400-pixel preferred width.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(this.cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(7, 0)));
		buttonPanel.add(this.checkForFilesButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		//end 
		
		// creating main panel that contains the whole UI components 
		this.mainPanel = new JPanel();
		// The new main panel replaces the content pane, so the background set on the earlier
		// content pane no longer shows; everything visible is added to mainPanel.
		this.setContentPane(this.mainPanel);
		this.mainPanel.setBorder(new RoundBorder(XeroxColorPalette.GRAY_SHADE60.getColor(), XeroxColorPalette.GRAY_TINT10.getColor(), 10 , 10));
		this.mainPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		this.mainPanel.setPreferredSize(new Dimension(400, 100));
		this.mainPanel.setMinimumSize(new Dimension(400,100));
		this.mainPanel.setMaximumSize(new Dimension(400,100));	
		this.mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));		
		this.mainPanel.add(lineOnePanel);
		add(Box.createRigidArea(new Dimension(0, 2)));
		this.mainPanel.add(filePanel);
		add(Box.createRigidArea(new Dimension(0, 2)));
		this.mainPanel.add(buttonPanel);
		//end
		this.pack();
		// Centres the popup over its parent after pack() has sized it.
		this.setLocationRelativeTo(this.getParent());	
		
		// A folder passed in wins; otherwise the folder from getJarFolder is used. Either way the
		// choice goes to ckupgrade through setDlmDirectory and setUpgradeFolderPath, so the
		// chooser and the scan use it later. For example, a folder at /data/upgrades shows as
		// "upgrades".
		if (selectedDirectory != null) {
			dlmDirectory = selectedDirectory;
			browseDirectoryField.setForeground(XeroxColorPalette.BLACK.getColor());
			checkForFilesButton.setEnabled(true);
			ckupgrade.setDlmDirectory(dlmDirectory);
			ckupgrade.setUpgradeFolderPath(dlmDirectory.getAbsolutePath());
			browseDirectoryField.setText(dlmDirectory.getName());
		} else {
			// Here the upgrade folder path is stored as the getJarFolder string itself, while the
			// other branch stores the absolute path of the File passed in.
			jarLocationFile = new File(ckupgrade.getJarFolder());
			dlmDirectory = jarLocationFile;
			ckupgrade.setDlmDirectory(dlmDirectory);
			ckupgrade.setUpgradeFolderPath(ckupgrade.getJarFolder());
			browseDirectoryField.setForeground(XeroxColorPalette.BLACK.getColor());
			browseDirectoryField.setText(dlmDirectory.getName());
			checkForFilesButton.setEnabled(true);		
		}
		// Packed and centred again because the field text changed after the first pack.
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		
		if (e.getSource() == this.browseDirectoryButton) {
			// The chooser opens at the stored upgrade folder if there is one, and otherwise at the
			// folder from getJarFolder.
			if(ckupgrade.getUpgradeFolderPath() == null) {
				fileChooser = new JFileChooser(ckupgrade.getJarFolder());
			} else {
				fileChooser = new JFileChooser(ckupgrade.getUpgradeFolderPath());			
			}					
			fileChooser.setDialogTitle(Messages.getString("DLMDownloadPopup_SelectDirectory")); //$NON-NLS-1$
			// Selection mode allows files and directories, but the filter added next only accepts
			// directories.
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);			
			fileChooser.addChoosableFileFilter(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
				@Override
				public String getDescription() {
					return ""; //$NON-NLS-1$
				}
			});			
			JFileChooser chooser = new JFileChooser() {
				@Override
				public void approveSelection() {					
					if (getSelectedFile().isFile()) {
						return;
					}
					super.approveSelection();
				}
			};	
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			// With the accept-all filter off, the directory-only filter is the only one offered,
			// so plain files are not listed; hidden files are shown so hidden folders can be
			// picked.
			fileChooser.setAcceptAllFileFilterUsed(false);		
			fileChooser.setFileHidingEnabled(false);
			
			// showOpenDialog blocks until the user approves or cancels; cancelling returns a
			// result other than APPROVE_OPTION and leaves dlmDirectory as it was.
			int result = fileChooser.showOpenDialog(this);
			
			// A plain file is refused as the upgrade folder, as the file-rejecting chooser above does.
			if (result == JFileChooser.APPROVE_OPTION && !fileChooser.getSelectedFile().isFile()) {
				// The new folder is stored both as a File and as an absolute path string in
				// ckupgrade; the check button's scan reads this File.
				dlmDirectory = new File(fileChooser.getSelectedFile().getAbsolutePath());
				ckupgrade.setDlmDirectory(dlmDirectory);
				ckupgrade.setUpgradeFolderPath(fileChooser.getSelectedFile().getAbsolutePath());
			}
			// Runs whether the user approved or cancelled, so after a cancel the field shows the
			// previous folder name again and check stays enabled.
			if (dlmDirectory != null) {
				browseDirectoryField.setForeground(XeroxColorPalette.BLACK.getColor());
				browseDirectoryField.setText(dlmDirectory.getName());	
				checkForFilesButton.setEnabled(true);
			}
			
		} else if (e.getSource() == this.checkForFilesButton) {			
			// The popup closes and Next is locked before scanning; Next is unlocked only after
			// isAllDlmsScanned on ckupgrade returns true.
			this.close();
			ckupgrade.lockNextButton();			
			ckupgrade.enterStepTwo();
			
			// Starts optimistic: any device that is not logged in, or whose package or recovery
			// patch is missing, sets this back to false.
			ckupgrade.setAllDLMSFound(true);		
			DLMZip.setIsProductAlreadyExists(true);
			// The shared static DLMZip collections are replaced with empty ones before
			// initializeDLMMap loads the chosen folder, so nothing from an earlier scan mixes into
			// this one.
			DLMZip.setUpgradeProductsSet(new HashSet<String>());
			DLMZip.setUpgradeZipsList(new HashMap<String, String>());				
			DLMZip.setUpgradeVersionsByProduct(new HashMap<String, DLMZip>());
			DLMZip.initializeDLMMap(dlmDirectory.getAbsolutePath(), ckupgrade);		
			for(final Upgrade upgradeItem : ckupgrade.getUpgradeList()) {
				
				// Only logged-in devices are scanned. Each one is first reset to no package and
				// not scanned, and its decision is deferred with invokeLater.
				if(upgradeItem.getLoginStatus()) {			
					upgradeItem.setDlmZipNull();
					upgradeItem.setDlmScanned(false);					
					// This handler runs on the Swing event thread, so the queued tasks run only
					// after it returns, in queue order. The scan-flag check after the loop
					// therefore runs before any task, and each task repeats the check so the last
					// one to finish can unlock Next.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// The flag was set true before the folder was loaded. If it is false
							// when the task runs, the device is left untouched, including its
							// not-scanned flag.
							if(DLMZip.getIsProductAlreadyExists()) {
								// A valid package goes through the version and patch checks. A
								// missing or invalid one goes to the final else, which marks the
								// device as not found.
								if(upgradeItem.getDlmZip() != null && upgradeItem.getDlmZip().isDlmZipValid()) {
									boolean isUpgradeVersionIsSame = false;
									
									// The desired version is compared with the device's current
									// version ignoring case; when they are equal, no upgrade work
									// is flagged below.
									if(upgradeItem.getDlmZip().getDesiredVersion().equalsIgnoreCase(upgradeItem.getCurrentSystemVersion())) {
										isUpgradeVersionIsSame = true;
									}
									// The major version is the text before the first dot, e.g.
									// "111.2.0" gives "111". For majors 105 and 111, the
									// d5PatchMap value for the product code is split on a comma
									// into patch name and link; a value with no comma would throw
									// on index 1.
									String upgradedMajorVersion = upgradeItem.getDlmZip().getDesiredVersion().split("\\.")[0];
									if(upgradedMajorVersion.equalsIgnoreCase("105") || upgradedMajorVersion.equalsIgnoreCase("111")) {								
										if (Util.d5PatchMap.keySet().contains(upgradeItem.getCurrentProduct().getProductCode())) {									
											String patchName = Util.d5PatchMap.get(upgradeItem.getCurrentProduct().getProductCode()).split(",")[0];
											String patchLink = Util.d5PatchMap.get(upgradeItem.getCurrentProduct().getProductCode()).split(",")[1];
											upgradeItem.getCurrentProduct().setPatchName(patchName.trim());		
											upgradeItem.getCurrentProduct().setProductLink(patchLink.trim());									
										} else {
											logger.info("missing Recovery patch");
										}
									}
									
									// Pre-upgrade patch not installed and a different version: the
									// package is enough, so the device is marked found and valid
									// with the "located" status plus the desired version.
									if(!upgradeItem.isPreUpgradePatchInstalled() && !isUpgradeVersionIsSame) {
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(true, upgradeItem);
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getDeviceInfo().setLaunchInstalled(false);
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmsValid(true);
										upgradeItem.setDlmScanned(true);
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(Messages.getString("DLMInfoPopup_AutoDLMLocated")+upgradeItem.getDlmZip().getDesiredVersion());
									}  else {
										// Otherwise the device is marked as having the pre-upgrade
										// patch. A recovery patch is needed only when the launch
										// version is not installed and the versions differ.
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setPreUpgradePathInstalledOnMachine(true);
										if(!upgradeItem.isLaunchVersionInstalled() && !isUpgradeVersionIsSame) {
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getDeviceInfo().setLaunchInstalled(false);
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getDeviceInfo().setLaunchPathRequired(true);
											upgradeItem.getDlmZip().setLaunchPatchRequired(true);
											// The launch patch name comes from the Configuration
											// product entry for the device's current version.
											upgradeItem.getDlmZip().setLaunchPatchName(Configuration.getProduct(upgradeItem.getCurrentSystemVersion()).getPatchName());
										
											String dlmExtension = ".dlm";
											String zipExtension = ".zip";
											String upgradeFolderPath = ckupgrade.getUpgradeFolderPath();
											// patchPath has no extension; it is tried with .dlm
											// and .zip appended, and whichever is recorded later
											// becomes the launch patch's stored path.
											String patchPath = upgradeItem.getRecoveryPatchPath(upgradeFolderPath);
											logger.info("recovery patch path::"+patchPath);
											boolean isRecoveryPatchExistsAsDlm = false;	
											boolean isRecoveryPatchExistsAsZip = false;
											isRecoveryPatchExistsAsDlm = upgradeItem.isrecoveryPatchExists (patchPath, dlmExtension);																
											isRecoveryPatchExistsAsZip = upgradeItem.isrecoveryPatchExists (patchPath, zipExtension);
											logger.info("Is dlm/zip recovery patch available::"+ isRecoveryPatchExistsAsDlm+"/"+isRecoveryPatchExistsAsZip);
											logger.info("isAutomatic:"+ConnectKeyUpgrade.isAutomatic()+"/isEULAAccepted:"+ConnectKeyUpgrade.isEULAAccepted());
											// When both files exist, the .zip flag is cleared so
											// the .dlm path is the one recorded.
											if(isRecoveryPatchExistsAsDlm && isRecoveryPatchExistsAsZip) {
												isRecoveryPatchExistsAsZip = false;
											// no local patch: fetch the manifest to get the patch url
											} else if( !isRecoveryPatchExistsAsDlm && !isRecoveryPatchExistsAsZip 
												&& !ConnectKeyUpgrade.isAutomatic()
												&& ConnectKeyUpgrade.isEULAAccepted() ) {
												logger.info("Auto downloading the recovery patch in manual upgrade option");
												// A null result leaves both flags false, so the
												// device falls into the not-found branch.
												AutoDownloadProductDetails autoDownloadProductDetails = DLMZip.downloadManifestForSingleDevice(upgradeFolderPath, upgradeItem);																						
												if(autoDownloadProductDetails != null) {
													autoDownloadProductDetails.setLaunchPatchName(upgradeItem.getDlmZip().getLaunchPatchName());
													// Details are stored in the shared auto-download map
													// under the package's product code.
													DLMZip.getAutoDownloadProductDetailsMap().put(upgradeItem.getDlmZip().getProductCode(), autoDownloadProductDetails);													
													String patchPathURL = autoDownloadProductDetails.getRecoveryPatchUrl();
													logger.info("patchPathURL:"+patchPathURL);
													logger.info("patch name:"+autoDownloadProductDetails.getLaunchPatchName());
													// The link counts only if it is non-empty and
													// contains the launch patch name. Its ending then
													// sets the same flag a local file would, so the
													// found branch records patchPath plus that extension
													// as the download path.
													if(!patchPathURL.isEmpty() && patchPathURL.contains(autoDownloadProductDetails.getLaunchPatchName())) {
														isRecoveryPatchExistsAsDlm = patchPathURL.endsWith(dlmExtension);
														isRecoveryPatchExistsAsZip = patchPathURL.endsWith(zipExtension);
													}
												}
											}
											
											// Found branch: the device is marked found and valid,
											// and the launch patch is flagged as downloaded with
											// its path.
											if(isRecoveryPatchExistsAsDlm || isRecoveryPatchExistsAsZip) {
												ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(true, upgradeItem);
												ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmsValid(true);
												upgradeItem.setIsDlmsFound(true);
												upgradeItem.getDlmZip().setLaunchPatchDownloaded(true);
												ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setRecoveryPathDownloadedLocally(true);
												if(isRecoveryPatchExistsAsDlm) {
													upgradeItem.getDlmZip().setLaunchPatchDownloadedPath(patchPath.concat(dlmExtension));
												} else {
													upgradeItem.getDlmZip().setLaunchPatchDownloadedPath(patchPath.concat(zipExtension));
												}
												
												upgradeItem.setDlmScanned(true);
												ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(Messages.getString("DLMInfoPopup_AutoDLMLocated")+upgradeItem.getDlmZip().getDesiredVersion());
											} else {
												// The overall all-found flag goes false, yet the
												// panel is still marked found, valid and scanned;
												// only the status text and the recovery-patch flag
												// show that the launch patch is missing.
												ckupgrade.setAllDLMSFound(false);
												ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setRecoveryPathDownloadedLocally(false);
												ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(false, upgradeItem);
												ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setIsDlmsFound(true);
												ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmsValid(true);
												upgradeItem.setDlmScanned(true);
												upgradeItem.setIsDlmsFound(true);
												ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(Messages.getString("UpgradeInfoPopup_NoLaunchDlm"));
											}
										} else { // launch version installed or same version: no recovery patch needed
											// Reached when the launch version is installed or the
											// versions match; when they match, the status says so
											// instead of naming a version to install.
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getDeviceInfo().setLaunchInstalled(true);
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(true, upgradeItem);
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmsValid(true); 
											upgradeItem.setDlmScanned(true);
											if(isUpgradeVersionIsSame) {
												ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(Messages.getString("DLMInfoPopup_UpgradeVersionIsSame"));
											} else {
												ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(Messages.getString("DLMInfoPopup_AutoDLMLocated")+upgradeItem.getDlmZip().getDesiredVersion());
											}
										}
									}
								} else {
									ckupgrade.setAllDLMSFound(false);
									ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(false, upgradeItem);									
									upgradeItem.setDlmScanned(true);
									ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(Messages.getString("DLmInfoPopup_DlmNotFound"));
									// An invalid package is removed from DLMZip by product code
									// and dropped from the device, and the status text set just
									// above is replaced with the invalid-package message.
									if(upgradeItem.getDlmZip() != null && !upgradeItem.getDlmZip().isDlmZipValid()) {
										DLMZip.removeDlmZipForProduct(ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getDeviceInfo().getCurrentProduct().getProductCode());
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmsValid(false);
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setIsDlmsFound(true);
										upgradeItem.setDlmZipNull();
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(Messages.getString("DLmInfoPopup_DlmInvalid"));
									}
								}
								
								// Each task checks again, so Next unlocks as soon as the last
								// queued task has marked its device scanned.
								if(ckupgrade.isAllDlmsScanned()) {
									ckupgrade.unlockNextButton();								
								}
							}
						}
					});				
				} else {
					// A device that is not logged in counts as scanned right away, so it never
					// blocks Next, but it clears the all-found flag.
					ckupgrade.setAllDLMSFound(false);
					ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(false, upgradeItem);
					upgradeItem.setDlmScanned(true);					
				}
			}
			
			// Covers the case where no device queued a task, e.g. every device is not logged in,
			// so Next can unlock without waiting.
			if(ckupgrade.isAllDlmsScanned()) {
				ckupgrade.unlockNextButton();								
			}			
		} else if (e.getSource() == this.cancelButton) {
			// Cancel only closes the popup; any folder picked with select has already been stored
			// in ckupgrade.
			this.close();
		} else if (e.getSource() == this.downloadUpgradeFilesButton) {	
			// close this popup and open download missing upgrade files popup
			displayUpgradeFilesForAllDevices();
			this.close();			
			DownloadMissingUpgradeFilesPopup downloadMissingUpgradeFilesPopup = new DownloadMissingUpgradeFilesPopup(this.ckupgrade);
			downloadMissingUpgradeFilesPopup.open();
		}
	}

	/**
	 * Fetch the Files for all devices
	 */
	public void displayUpgradeFilesForAllDevices() {

		// Cleared first so entries from an earlier call, or from devices no longer in the list, do
		// not carry over.
		this.missingProductDLMs.clear();
		
		// With an empty device list, the empty map is still published below.
		if (ckupgrade.getUpgradeList().size() > 0) {
			
			for (Upgrade upgradeItem : ckupgrade.getUpgradeList()) {
				
				// Devices that are not logged in add nothing.
				if (!upgradeItem.getLoginStatus()) {
					continue;
				}
				
				String productName = upgradeItem.getCurrentProduct().getProductName().trim();
				// A recovery patch name is used only when the pre-upgrade patch is installed and
				// the launch version is not; in every other case the name is empty and no patch
				// entry is added.
				String recoveryPatchName = upgradeItem.isPreUpgradePatchInstalled() ? (upgradeItem.isLaunchVersionInstalled() ? "" : upgradeItem.getCurrentProduct().getPatchName()) : "";
				recoveryPatchName = recoveryPatchName.trim();
				logger.info("productName:" + productName + "/" + recoveryPatchName);
				// The major version is parsed as an integer, so a non-numeric first part throws
				// NumberFormatException. For example, "107.5" passes the 105 threshold and "75.1"
				// does not.
				if (!recoveryPatchName.isEmpty() && Integer.parseInt(upgradeItem.getCurrentSystemVersion().split("\\.")[0]) >= 105) {
					// A d5PatchMap entry for the product code wins, split on its comma into a name
					// key and a link value; otherwise the product's own patch name and product
					// link are used.
					if (Util.d5PatchMap.containsKey(upgradeItem.getCurrentProduct().getProductCode())) {									
						missingProductDLMs.put(Util.d5PatchMap.get(upgradeItem.getCurrentProduct().getProductCode()).split(",")[0], Util.d5PatchMap.get(upgradeItem.getCurrentProduct().getProductCode()).split(",")[1]);						
						logger.info("productName:" + productName + "/" + Util.d5PatchMap.get(upgradeItem.getCurrentProduct().getProductCode()).split(",")[0]);
					} else if(!recoveryPatchName.isEmpty()) {
						missingProductDLMs.put(recoveryPatchName, upgradeItem.getCurrentProduct().getProductLink());						
						logger.info("productName:" + productName + "/" + recoveryPatchName);
					} 
				}
				
				// Each logged-in device adds its product name with its download URL. Keys are
				// names, so devices sharing a product collapse into one entry, and a later put
				// overwrites the earlier value.
				if (!productName.isEmpty()) {						
					missingProductDLMs.put(productName, upgradeItem.getCurrentProduct().getProductDownloadUrl());
				}
			}
		}
		// The same map field is passed on each call, after being cleared and refilled.
		ConnectKeyUpgrade.setMissingProductDLMs(missingProductDLMs);
	}
}
