package com.cymelia.dsupgrade;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The Class IPAddressBodyPanel.
 * 
 */
public class IPAddressBodyPanel extends JPanel {

	/** The font. */
	private Font font;

	/** The ckupgrade. */
	private ConnectKeyUpgrade ckupgrade;

	/** The status panel. */
	private JPanel statusPanel;

	/** The model panel. */
	private JPanel deviceModelPanel;

	/** The inital ver panel. */
	private JPanel initialVersionPanel;

	/** The ip or host name label panel. */
	private JPanel ipOrHostNameLabelPanel;

	/** The ip or host name label. */
	private JLabel ipOrHostNameLabel;

	/** The model label. */
	private JLabel deviceModelLabel;

	/** The inital version label. */
	private JLabel initialVersionLabel;

	/** The login status. */
	private boolean loginStatus = false;

	/** The device info. */
	private DeviceInfo deviceInfo = new DeviceInfo(this);

	/** The ip address. */
	private String ipAddress = Messages.getString("IPAddressBodyPanel_IpHostName");

	/** Status label. */
	private JLabel statusLabel = new JLabel(Messages.getString("IPAddressBodyPanel_StatusLabel"));

	/** Status icon label. */
	private JLabel statusIconLabel;

	/** The device system version. */
	private String deviceSystemVersion = "";

	/** The device product type. */
	private String deviceProductType;

	/** The Constant FINISH. */
	private final int FINISH = 3;

	/** Is device Connected. **/
	private boolean isDeviceConnected;

	/** Is Any Dlms found. **/
	private boolean isDlmsFound;

	/** Is the Dlms valid. **/
	private boolean isDlmsValid;

	/** The Dlm item list. */
	private ArrayList<DLMItem> dlmItemList = new ArrayList<DLMItem>();

	/** The upgrade complete popup. */
	private UpgradeCompletePopup upgradeCompletePopup;

	/** The index label. */
	private JLabel indexLabel;

	/** The index label panel. */
	private JPanel indexLabelPanel;

	/** The Image icon. */
	ImageIcon imageIcon;

	/** Upgrade report generated. */
	private boolean isUpgradeReportGenerated;

	/** The initial version. */
	private String initialVersion;

	/** The Previous Upgrade Status. */
	private String previousUpgradeStatus;

	/** The Previous TcpIp option state. */
	private String previousTcpIpOptionState;

	/** The Cancel Upgrade Button Clicked. */
	private boolean isCancelUpgradeButtonClicked;

	/** The Upgrade Retried. */
	private boolean isUpgradeRetried;

	/** is open access checkbox is checked. */
	private boolean openAccessSelected;

	/** The is recovery path downloaded locally. */
	private boolean isRecoveryPathDownloadedLocally;

	/** The is pre upgrade path installed on machine. */
	private boolean isPreUpgradePathInstalledOnMachine;

	/** The desired version. */
	private String desiredVersion;

	/** The progress bar. */
	private JProgressBar progressBar;

	/** The progress bar panel. */
	private JPanel progressBarPanel;

	/** The file size info label. */
	private JLabel fileSizeInfoLabel;

	/** The file name label. */
	private JLabel fileNameLabel;

	/** The progress bar info panel. */
	private JPanel progressBarInfoPanel;

	/** The progress bar value. */
	private int progressBarValue = 0;

	/** Nothing new to upgrade on the device. */
	private boolean isNothingNewToUpgrade;

	/** The invalid certificates List for every IP Address. */
	private List<String> invalidCertificatesList = new ArrayList<String>();

	/** The login success result. */
	private boolean isLoginSuccess;

	/** The serial number of the device. */
	private String serialNumber = "";

	/** The model name of the device. */
	private String modelName = "";

	/** The deleted certificate List. */
	private List<String> deletedCertificatesList = new ArrayList<String>();

	/** All selected required machines are updated. **/
	private boolean isAllRequiredMachinesUpdated;

	/** Is deleting Certificate success. **/
	private boolean isDeleteSuccess = true;

	public String getDataPushCommand() {
		return dataPushCommand;
	}

	public void setDataPushCommand(String dataPushCommand) {
		this.dataPushCommand = dataPushCommand;
	}

	public String getLoginCommand() {
		return loginCommand;
	}

	/**
	 * @return the isRemediationSuccess
	 */
	public boolean isRemediationSuccess() {
		return isRemediationSuccess;
	}

	public boolean isRemediationEnded() {
		return isRemediationEnded;
	}

	/**
	 * @return the isAllRequiredMachinesUpdated
	 */
	public boolean isAllRequiredMachinesUpdated() {
		return isAllRequiredMachinesUpdated;
	}

	/**
	 * @param isAllRequiredMachinesUpdated
	 *            the isAllRequiredMachinesUpdated to set
	 */
	public void setAllRequiredMachinesUpdated(boolean isAllRequiredMachinesUpdated) {
		this.isAllRequiredMachinesUpdated = isAllRequiredMachinesUpdated;
	}

	/** The String of status label text. */
	private String statusLabelText;

	/** Is the device next wave one device or not. */
	private boolean isNextWaveOne;

	/** Remediation done successfully without errors **/
	private boolean isRemediationSuccess = false;

	/** The remediation has shown its result, successful or not. **/
	private boolean isRemediationEnded = false;

	/** if machine scanning is completed in device discovery phase **/
	private boolean isMachineScanned = false;

	/** Is this Prime link device. **/
	private boolean isPrimeLinkDevice = false;

	/** Is this surge device. **/
	private boolean isSurgeDevice = false;

	/** if Customer Remote is Service enabled. **/
	private boolean isRemoteServiceEnabled = true;

	/** Is Last Data Push Success. **/
	private boolean isLastDataPushSuccess = false;

	/** If remediation is applicable to the machine. **/
	private boolean isRemediationRequired = true;

	/** The Login Commnad. */
	private String loginCommand;

	/** The Data Push Commnad. */
	private String dataPushCommand;

	/** The data Push Successful. */
	private boolean isDataPushSuccess = false;

	/** The loginRetries for particular IpAddress. */
	private int loginRetries = 0;

	/** The Model Number Commnad. */
	private String modelNumberCommand;

	/**
	 * @return the nothingNewToUpgrade
	 */
	public boolean isNothingNewToUpgrade() {
		return isNothingNewToUpgrade;
	}

	/**
	 * @param isNothingNewToUpgrade
	 *            the nothingNewToUpgrade to set
	 */
	public void setNothingNewToUpgrade(boolean isNothingNewToUpgrade) {
		this.isNothingNewToUpgrade = isNothingNewToUpgrade;
	}

	/**
	 * Instantiates a new iP address body panel.
	 * 
	 * @param ckupgrade
	 *            the ckupgrade
	 * @param index
	 *            the index
	 */
	public IPAddressBodyPanel(final ConnectKeyUpgrade ckupgrade, int index) {
		// deviceInfo was created with this before this body ran, so it holds a panel whose labels
		// stay null until this constructor finishes.
		this.ckupgrade = ckupgrade;
		this.setOpaque(false);
		// Each column has equal minimum, preferred and maximum sizes, so the X-axis BoxLayout
		// cannot stretch or shrink it and every row lines up. The fixed widths add up to
		// 10+45+140+120+150+40+150+40+350+9 = 1054 of the 1095-pixel row.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, XeroxColorPalette.GRAY.getColor()));
		this.setMinimumSize(new Dimension(1095, 42));
		this.setPreferredSize(new Dimension(1095, 42));
		this.setMaximumSize(new Dimension(1095, 42));

		imageIcon = new ImageIcon(IPAddressBodyPanel.class.getClassLoader().getResource("spinner2.gif"));
		font = ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN);

		// The index is shown as passed; setIndexLabel renumbers the row later.
		indexLabel = new JLabel(String.valueOf(index));
		indexLabel.setFont(font);
		indexLabelPanel = new JPanel();
		indexLabelPanel.setBackground(XeroxColorPalette.WHITE.getColor());
		indexLabelPanel.setLayout(new BoxLayout(indexLabelPanel, BoxLayout.Y_AXIS));
		indexLabelPanel.setMinimumSize(new Dimension(45, 50));
		indexLabelPanel.setMaximumSize(new Dimension(45, 50));
		indexLabelPanel.setPreferredSize(new Dimension(45, 50));
		indexLabelPanel.add(Box.createRigidArea(new Dimension(5, 11)));
		indexLabelPanel.add(indexLabel);

		ipOrHostNameLabel = new JLabel(ipAddress);
		ipOrHostNameLabel.setOpaque(false);
		ipOrHostNameLabel.setForeground(XeroxColorPalette.BLACK.getColor());
		ipOrHostNameLabel.setMinimumSize(new Dimension(140, 50));
		ipOrHostNameLabel.setMaximumSize(new Dimension(140, 50));
		ipOrHostNameLabel.setPreferredSize(new Dimension(140, 50));
		ipOrHostNameLabel.setFont(font);

		ipOrHostNameLabelPanel = new JPanel();
		ipOrHostNameLabelPanel.setLayout(new BoxLayout(ipOrHostNameLabelPanel, BoxLayout.X_AXIS));
		ipOrHostNameLabelPanel.setMinimumSize(new Dimension(140, 50));
		ipOrHostNameLabelPanel.setMaximumSize(new Dimension(140, 50));
		ipOrHostNameLabelPanel.setPreferredSize(new Dimension(140, 50));
		ipOrHostNameLabelPanel.setBackground(XeroxColorPalette.WHITE.getColor());
		// Glue on both sides centres the label within its fixed-width column.
		ipOrHostNameLabelPanel.add(Box.createHorizontalGlue());
		ipOrHostNameLabelPanel.add(ipOrHostNameLabel);
		ipOrHostNameLabelPanel.add(Box.createHorizontalGlue());

		deviceModelLabel = new JLabel();
		deviceModelLabel.setFont(this.ckupgrade.getGlyphFont(12, Font.BOLD));
		deviceModelLabel.setOpaque(false);
		deviceModelLabel.setMinimumSize(new Dimension(150, 50));
		deviceModelLabel.setMaximumSize(new Dimension(150, 50));
		deviceModelLabel.setPreferredSize(new Dimension(150, 50));

		deviceModelPanel = new JPanel();
		deviceModelPanel.setLayout(new BoxLayout(deviceModelPanel, BoxLayout.X_AXIS));
		deviceModelPanel.setMinimumSize(new Dimension(150, 50));
		deviceModelPanel.setMaximumSize(new Dimension(150, 50));
		deviceModelPanel.setPreferredSize(new Dimension(150, 50));
		deviceModelPanel.setBackground(XeroxColorPalette.WHITE.getColor());
		deviceModelPanel.add(Box.createHorizontalGlue());
		deviceModelPanel.add(deviceModelLabel);
		deviceModelPanel.add(Box.createHorizontalGlue());

		initialVersionLabel = new JLabel();
		initialVersionLabel.setFont(this.ckupgrade.getGlyphFont(12, Font.BOLD));
		initialVersionLabel.setOpaque(false);
		initialVersionLabel.setMinimumSize(new Dimension(150, 50));
		initialVersionLabel.setMaximumSize(new Dimension(150, 50));
		initialVersionLabel.setPreferredSize(new Dimension(150, 50));

		initialVersionPanel = new JPanel();
		initialVersionPanel.setLayout(new BoxLayout(initialVersionPanel, BoxLayout.X_AXIS));
		initialVersionPanel.setMinimumSize(new Dimension(150, 50));
		initialVersionPanel.setMaximumSize(new Dimension(150, 50));
		initialVersionPanel.setPreferredSize(new Dimension(150, 50));
		initialVersionPanel.setBackground(XeroxColorPalette.WHITE.getColor());
		initialVersionPanel.add(Box.createHorizontalGlue());
		initialVersionPanel.add(initialVersionLabel);
		initialVersionPanel.add(Box.createHorizontalGlue());

		statusIconLabel = new JLabel();
		statusIconLabel.setOpaque(false);
		statusIconLabel.setPreferredSize(new Dimension(20, 50));
		statusIconLabel.setMinimumSize(new Dimension(20, 50));
		statusIconLabel.setMaximumSize(new Dimension(20, 50));

		// This replaces the label created at the field declaration, so the row starts with empty
		// status text.
		statusLabel = new JLabel();
		statusLabel.setOpaque(false);
		statusLabel.setFont(this.ckupgrade.getXeroxSansFont(13.5f, Font.BOLD));
		statusLabel.setPreferredSize(new Dimension(320, 50));
		statusLabel.setMinimumSize(new Dimension(320, 50));
		statusLabel.setMaximumSize(new Dimension(320, 50));

		fileSizeInfoLabel = new JLabel();
		fileSizeInfoLabel.setOpaque(false);
		fileSizeInfoLabel.setFont(this.ckupgrade.getXeroxSansFont(10.0f, Font.BOLD));
		fileSizeInfoLabel.setPreferredSize(new Dimension(110, 50));
		fileSizeInfoLabel.setMinimumSize(new Dimension(110, 50));
		fileSizeInfoLabel.setMaximumSize(new Dimension(110, 50));
		fileSizeInfoLabel.setToolTipText("");

		fileNameLabel = new JLabel();
		fileNameLabel.setOpaque(false);
		fileNameLabel.setFont(this.ckupgrade.getXeroxSansFont(10.0f, Font.BOLD));
		fileNameLabel.setPreferredSize(new Dimension(230, 18));
		fileNameLabel.setMinimumSize(new Dimension(230, 18));
		fileNameLabel.setMaximumSize(new Dimension(230, 18));
		fileNameLabel.setToolTipText("");

		progressBar = new JProgressBar();

		statusPanel = new JPanel();
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));

		statusPanel.setMinimumSize(new Dimension(350, 50));

		statusPanel.setMaximumSize(new Dimension(350, 50));

		statusPanel.setPreferredSize(new Dimension(350, 50));

		statusPanel.setBackground(XeroxColorPalette.WHITE.getColor());

		statusPanel.add(statusIconLabel);

		// The rigid area keeps a fixed 10-pixel gap between the icon and the status text.
		statusPanel.add(Box.createRigidArea(new Dimension(10, 60)));

		statusPanel.add(statusLabel);

		statusPanel.add(Box.createHorizontalGlue());

		add(Box.createRigidArea(new Dimension(10, 60)));
		add(indexLabelPanel);
		add(ipOrHostNameLabelPanel);
		add(Box.createRigidArea(new Dimension(120, 60)));
		add(deviceModelPanel);
		add(Box.createRigidArea(new Dimension(40, 60)));
		add(initialVersionPanel);
		add(Box.createRigidArea(new Dimension(40, 60)));
		add(statusPanel);
		add(Box.createRigidArea(new Dimension(9, 60)));
	}

	/**
	 * Gets the ckupgrade.
	 * 
	 * @return the ckupgrade
	 */
	public ConnectKeyUpgrade getCkupgrade() {
		return ckupgrade;
	}

	/**
	 * Gets the inital version.
	 * 
	 * @return the initial version
	 */
	public String getInitialVersion() {
		return initialVersion;
	}

	/**
	 * Sets the device connected label.
	 * 
	 * @param isDeviceConnected
	 *            the new device connected label
	 */
	public void setDeviceConnectedLabel(boolean isDeviceConnected) {
		statusLabel.setVisible(true);
		setMachineScanned(true);
		// There are three outcomes. A connected device gets a green check and the login-success
		// message. A device that is not connected but logged in gets a gold alert and keeps its
		// current status text. Anything else gets an alert or a red close, with dashes for model
		// and version.
		if (isDeviceConnected) {
			// deviceInfo.getCurrentProduct() must return non-null here, because its product name
			// is read below.
			ProductDetails productType = deviceInfo.getCurrentProduct();
			initialVersion = deviceInfo.getCurrentSystemVersion();

			this.isDeviceConnected = true;
			statusIconLabel.setIcon(null);
			statusIconLabel.setFont(this.ckupgrade.getGlyphFont(12, Font.BOLD));
			statusIconLabel.setForeground(XeroxColorPalette.GREEN_ACCENT.getColor());
			statusIconLabel.setText(XeroxGlyph.CHECKMARK.toGlyphString());
			statusIconLabel.setHorizontalAlignment(SwingConstants.CENTER);

			statusLabel.setText(Messages.getString("AddDeviceWorker_SuccessfulLogin"));
			statusLabelText = Messages.getString("AddDeviceWorker_SuccessfulLogin");

			deviceModelLabel.setIcon(null);
			deviceModelLabel.setFont(this.ckupgrade.getXeroxSansFont(14.0f, Font.PLAIN));
			deviceModelLabel.setForeground(XeroxColorPalette.BLACK.getColor());
			deviceModelLabel.setText(String.valueOf(productType.getProductName()));
			deviceModelLabel.setHorizontalAlignment(SwingConstants.LEFT);
			// The model column ends up showing modelName, which replaces the product name set just
			// above.
			deviceModelLabel.setText(modelName);

			initialVersionLabel.setIcon(null);
			initialVersionLabel.setFont(this.ckupgrade.getXeroxSansFont(14.0f, Font.PLAIN));
			initialVersionLabel.setForeground(XeroxColorPalette.BLACK.getColor());
			initialVersionLabel.setText(String.valueOf(initialVersion));

			initialVersionLabel.setHorizontalAlignment(SwingConstants.LEFT);
			// initialVersion keeps the value read from deviceInfo, while the column shows
			// deviceSystemVersion, so the two can differ.
			initialVersionLabel.setText(deviceSystemVersion);

		} else if (isLoginSuccess()) {

			this.isDeviceConnected = false;

			ProductDetails productType = deviceInfo.getCurrentProduct();
			initialVersion = deviceInfo.getCurrentSystemVersion();

			statusIconLabel.setIcon(null);
			statusIconLabel.setFont(this.ckupgrade.getGlyphFont(12, Font.BOLD));
			statusIconLabel.setForeground(XeroxColorPalette.GOLD_TINT60.getColor());
			statusIconLabel.setText(XeroxGlyph.ALERT.toGlyphString());
			statusIconLabel.setHorizontalAlignment(SwingConstants.CENTER);

			deviceModelLabel.setIcon(null);
			deviceModelLabel.setFont(this.ckupgrade.getXeroxSansFont(14.0f, Font.PLAIN));
			deviceModelLabel.setForeground(XeroxColorPalette.BLACK.getColor());
			deviceModelLabel.setText(String.valueOf(productType.getProductName()));
			deviceModelLabel.setHorizontalAlignment(SwingConstants.LEFT);
			deviceModelLabel.setText(modelName);

			initialVersionLabel.setIcon(null);
			initialVersionLabel.setFont(this.ckupgrade.getXeroxSansFont(14.0f, Font.PLAIN));
			initialVersionLabel.setForeground(XeroxColorPalette.BLACK.getColor());
			initialVersionLabel.setText(String.valueOf(initialVersion));

			initialVersionLabel.setHorizontalAlignment(SwingConstants.LEFT);

			initialVersionLabel.setText(deviceSystemVersion);

		} else {

			statusIconLabel.setIcon(null);
			statusIconLabel.setFont(this.ckupgrade.getGlyphFont(12, Font.BOLD));
			// The status text must be set before this call. Only the exact invalid-device-version
			// message gets the gold alert; any other text gets the red close.
			if (statusLabel.getText().equals(Messages.getString("AddDeviceWorker_InvalidDeviceVersion"))) {
				System.out.println("^^^^^^^^^^^^^^^^^^^setStatus^^^^^^^^^^^^^^^^^^^^^^^" + statusLabel.getText());
				statusIconLabel.setForeground(XeroxColorPalette.GOLD_TINT60.getColor());
				statusIconLabel.setText(XeroxGlyph.ALERT.toGlyphString());
			} else {
				statusIconLabel.setForeground(XeroxColorPalette.RED.getColor());
				statusIconLabel.setText(XeroxGlyph.CLOSE.toGlyphString());
			}
			statusIconLabel.setHorizontalAlignment(SwingConstants.CENTER);

			deviceModelLabel.setIcon(null);
			deviceModelLabel.setFont(this.ckupgrade.getXeroxSansFont(14.0f, Font.PLAIN));
			deviceModelLabel.setForeground(XeroxColorPalette.BLACK.getColor());
			deviceModelLabel.setText("-");
			deviceModelLabel.setHorizontalAlignment(SwingConstants.LEFT);

			initialVersionLabel.setIcon(null);
			initialVersionLabel.setFont(this.ckupgrade.getXeroxSansFont(14.0f, Font.PLAIN));
			initialVersionLabel.setForeground(XeroxColorPalette.BLACK.getColor());
			initialVersionLabel.setText("-");
			initialVersionLabel.setHorizontalAlignment(SwingConstants.LEFT);

			// The dashes stay unless a non-empty model name or system version was stored earlier
			// through the setters. This branch leaves isDeviceConnected unchanged.
			if (modelName != null && !modelName.isEmpty()) {
				deviceModelLabel.setText(modelName);
			}
			if (deviceSystemVersion != null && !deviceSystemVersion.isEmpty()) {
				initialVersionLabel.setText(deviceSystemVersion);
			}

		}
	}

	/**
	 * Sets the dlm found label and status.
	 * 
	 * @param isDlmsFound
	 *            the is dlms found
	 * @param upgrade
	 *            the upgrade
	 */
	public void setDlmFoundLabelAndStatus(boolean isDlmsFound, Upgrade upgrade) {
		if (!statusLabel.isVisible())
			statusLabel.setVisible(true);
		// A row that is not connected is greyed out, but its status icon is still updated below.
		if (!isDeviceConnected) {
			ipOrHostNameLabel.setEnabled(false);
			deviceModelLabel.setEnabled(false);
			initialVersionLabel.setEnabled(false);
			statusLabel.setEnabled(false);
		}
		if (isDlmsFound) {
			String upgradedVersion = null;
			// In automatic mode the target version comes from the auto-download details, otherwise
			// from the DLM zip. Whichever of these applies must be non-null on upgrade.
			if (ConnectKeyUpgrade.isAutomatic()) {
				upgradedVersion = upgrade.getAutoDownloadProductDetails().getUpgradedVersion();
			} else {
				upgradedVersion = upgrade.getDlmZip().getDesiredVersion();
			}
			this.isDlmsFound = true;
			desiredVersion = upgradedVersion;
			// The found flag is mirrored into upgrade so both objects agree. Only the icon changes
			// here; the status text is left as it was.
			upgrade.setIsDlmsFound(true);

			statusIconLabel.setIcon(null);
			statusIconLabel.setFont(this.ckupgrade.getGlyphFont(12, Font.BOLD));
			statusIconLabel.setForeground(XeroxColorPalette.GREEN_ACCENT.getColor());
			statusIconLabel.setText(XeroxGlyph.CHECKMARK.toGlyphString());
		}

		else if (!isDlmsFound) {
			this.isDlmsFound = false;
			upgrade.setIsDlmsFound(false);
			statusIconLabel.setIcon(null);
			statusIconLabel.setFont(this.ckupgrade.getGlyphFont(12, Font.BOLD));
			statusIconLabel.setForeground(XeroxColorPalette.GOLD_TINT60.getColor());
			statusIconLabel.setText(XeroxGlyph.ALERT.toGlyphString());
		}
		revalidate();
		repaint();
	}

	/**
	 * Shows the result of the install on the device.
	 * 
	 * @param isInstallSuccessful
	 *            whether the install was successful
	 */

	public void setInstallSuccessful(boolean isInstallSuccessful) {

		// The result is recorded first. A successful install shows the same-version message.
		this.isRemediationSuccess = isInstallSuccessful;
		this.isRemediationEnded = true;
		if (isInstallSuccessful) {

			statusIconLabel.setIcon(null);

			statusIconLabel.setFont(this.ckupgrade.getGlyphFont(12, Font.BOLD));

			statusIconLabel.setForeground(XeroxColorPalette.GREEN_ACCENT.getColor());

			statusIconLabel.setText(XeroxGlyph.CHECKMARK.toGlyphString());

			statusLabel.setText(Messages.getString("DLMInfoPopup_UpgradeVersionIsSame"));
			statusLabelText = Messages.getString("DLMInfoPopup_UpgradeVersionIsSame");

		}

		else {
			statusIconLabel.setIcon(null);

			statusIconLabel.setFont(this.ckupgrade.getGlyphFont(12, Font.BOLD));

			statusIconLabel.setForeground(XeroxColorPalette.RED_ACCENT.getColor());

			statusIconLabel.setText(XeroxGlyph.CLOSE.toGlyphString());
			// The not-responding message is shown when the model name is empty and the login retry
			// count is exactly 3, or whenever the data push failed. Any other failure shows the
			// missing-DLM message. getModelName() is called before the retry count is checked, so
			// modelName must be non-null on this failure path.
			if ((getModelName().isEmpty() && loginRetries == 3) || !isDataPushSuccess()) {
				statusLabel.setText(Messages.getString("DLMInfoPopup_RebootedDeviceNotRespondong"));
				statusLabelText = Messages.getString("DLMInfoPopup_RebootedDeviceNotRespondong");
			} else {
				statusLabel.setText(Messages.getString("DLMInfoPopup_AutoDLMIsMissing"));
				statusLabelText = Messages.getString("DLMInfoPopup_AutoDLMIsMissing");
			}
		}
		// The field is cleared right after open(), so this null check does not stop a later call,
		// made while isAllRequiredMachinesUpdated is true, from opening another popup.
		if (isAllRequiredMachinesUpdated && upgradeCompletePopup == null) {

			upgradeCompletePopup = new UpgradeCompletePopup(this.ckupgrade);
			upgradeCompletePopup.open();
			upgradeCompletePopup = null;

		}
		revalidate();
		repaint();

	}

	/**
	 * Do device upgrade failed.
	 */
	public void doDeviceUpgradeFailed() {
		if (!statusLabel.isVisible())
			statusLabel.setVisible(true);
		// Alert Icon

		boolean isAllUpgradesCompleted = true;
		statusIconLabel.setIcon(null);
		statusIconLabel.setFont(this.ckupgrade.getGlyphFont(12, Font.BOLD));
		statusIconLabel.setForeground(XeroxColorPalette.GOLD_TINT60.getColor());
		statusIconLabel.setText(XeroxGlyph.ALERT.toGlyphString());

		// Only a first attempt counts the device as done with error and clears the report flag. A
		// retried upgrade is not counted again and keeps whatever report flag an earlier call
		// left.
		if (!getRetry()) {
			isUpgradeReportGenerated = false;
			ckupgrade.addToDevicesDoneWithError();
		}
		// Every failure, retried or not, resets the device list selection to the show-all entry.
		ckupgrade.setComboBoxSelection(Messages.getString("ConnectKeyUpgrade_ShowAllDevices"));

		// The run counts as complete only when every row in the list reports install done. An
		// empty list counts as complete.
		for (IPAddressBodyPanel panel : this.ckupgrade.getIpList()) {
			if (!(panel.getDeviceInfo().getInstallDone())) {
				isAllUpgradesCompleted = false;
			}
		}

		// Any open upgrade info popup for this device is closed before the completion checks below
		// can open the completion popup.
		if (getDeviceInfo().getUpgradeInfoPopup() != null) {
			getDeviceInfo().getUpgradeInfoPopup().close();
		}
		// The finish step and the cursor reset happen once per report flag. The flag stays true
		// until a non-retry failure clears it again. A null cursor makes the window use its
		// parent's cursor.
		if (isAllUpgradesCompleted && !isUpgradeReportGenerated) {
			ckupgrade.setCurrentStep(FINISH);
			ckupgrade.setCursor(null);
			isUpgradeReportGenerated = true;
		}
		// As in setInstallSuccessful, the field is cleared right after open(), so each call that
		// finds all upgrades completed opens a popup.
		if (isAllUpgradesCompleted && upgradeCompletePopup == null) {
			upgradeCompletePopup = new UpgradeCompletePopup(this.ckupgrade);
			upgradeCompletePopup.open();
			upgradeCompletePopup = null;
		}

		revalidate();
		repaint();
	}

	/**
	 * Resets the progress info and hides the status panel.
	 */
	public void displayProgressOfDownloadingFile() {
		// Clears the progress value and the file labels, then hides the status panel.
		// hideProgressOfDownloadedFile does the same but shows the panel again.
		progressBarValue = 0;
		progressBar.setValue(progressBarValue);

		fileSizeInfoLabel.setText("");
		fileSizeInfoLabel.setToolTipText("");
		fileNameLabel.setText("");
		fileNameLabel.setToolTipText("");
		statusPanel.setVisible(false);
	}

	/**
	 * Hide progress of downloaded file.
	 */
	public void hideProgressOfDownloadedFile() {
		progressBarValue = 0;
		progressBar.setValue(progressBarValue);

		fileSizeInfoLabel.setText("");
		fileSizeInfoLabel.setToolTipText("");
		fileNameLabel.setText("");
		fileNameLabel.setToolTipText("");
		statusPanel.setVisible(true);
	}

	/**
	 * Sets the progress bar info.
	 * 
	 * @param progress
	 *            the progress
	 * @param fileSizeInfoLabelText
	 *            the file size info label text
	 * @param fileName
	 *            the file name
	 * 
	 */
	public void setProgressBarInfo(int progress, String fileSizeInfoLabelText, String fileName) {

		// Text and tooltip are set together because these labels have fixed widths of 110 and 230
		// pixels and cut off longer text; the tooltip shows the whole text.
		progressBarValue = progress;
		progressBar.setValue(progressBarValue);
		System.out.println("progress value::" + progress);
		fileSizeInfoLabel.setText(fileSizeInfoLabelText);
		fileSizeInfoLabel.setToolTipText(fileSizeInfoLabelText);

		fileNameLabel.setText(fileName);
		fileNameLabel.setToolTipText(fileName);

	}

	/**
	 * Gets the retry.
	 * 
	 * @return the retry
	 */
	public boolean getRetry() {
		return isUpgradeRetried;
	}

	/**
	 * Prints the Dlm item list.
	 * 
	 * @return the String Builder
	 */
	public StringBuilder printDLMItemList() {

		StringBuilder s = new StringBuilder();

		for (int i = 0; i < dlmItemList.size(); i++) {
			// Each item is followed by ", ", so items a and b give "a, b, " and an empty list
			// gives an empty builder.
			s.append(dlmItemList.get(i) + ", ");
		}
		return s;
	}

	/**
	 * Hide status label.
	 */
	private void hideStatusLabel() {
		statusLabel.setVisible(false);

	}

	/**
	 * Sets the status label waiting.
	 */
	public void setStatusLabelWaiting() {
		// The glyph text is cleared so only the spinner icon shows. The status text is left
		// unchanged.
		statusIconLabel.setText("");
		statusIconLabel.setIcon(imageIcon);

	}

	/**
	 * Gets the status labe text.
	 * 
	 * @return the statusLabel text
	 */
	public String getCachedStatusLabelText() {
		// Returns the text cached by this class's setters. getStatusLabelText reads the live label
		// instead, and the two differ after notifyGUI.
		return statusLabelText;
	}

	public void setStatusLabelDeleteProgressInWaiting() {
		// Unlike setStatusLabelWaiting, this also forces the icon visible and sets both the label
		// and the cached status text.
		statusIconLabel.setVisible(true);
		statusIconLabel.setText("");
		statusIconLabel.setIcon(imageIcon);
		statusLabel.setText(Messages.getString("DLMInfoPopup_waitingInprogress"));
		statusLabelText = Messages.getString("DLMInfoPopup_waitingInprogress");
	}

	/**
	 * Gets the device info.
	 * 
	 * @return the deviceInfo
	 */
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * Sets the device system version.
	 * 
	 * @param system
	 *            the new device system version
	 */
	public void setDeviceSystemVersion(String system) {
		this.deviceSystemVersion = system;
	}

	/**
	 * Sets the device product type.
	 * 
	 * @param currentProductType
	 *            the new device product type
	 */
	public void setDeviceProductType(ProductDetails currentProductType) {
		// Only the product name is kept, and the argument must be non-null.
		this.deviceProductType = currentProductType.getProductName();
	}

	/**
	 * Gets the device system version.
	 * 
	 * @return the device system version
	 */
	public String getDeviceSystemVersion() {
		return deviceSystemVersion;
	}

	/**
	 * Gets the device product type.
	 * 
	 * @return the device product type
	 */
	public String getDeviceProductType() {
		return deviceProductType;
	}

	/**
	 * Sets the status label text.
	 * 
	 * @param label
	 *            the new status label text
	 */
	public void setStatusLabelText(String label) {
		// Keeps the cached text and the visible label in step.
		statusLabelText = label;
		statusLabel.setText(label);
	}

	/**
	 * Sets the login status.
	 * 
	 * @param isLoginStatusEnabled
	 *            the new login status
	 */
	public void setLoginStatus(boolean isLoginStatusEnabled) {
		this.loginStatus = isLoginStatusEnabled;
		// Setting the login status marks the machine as scanned, as showing the connected label
		// does.
		setMachineScanned(true);
	}

	/**
	 * Gets the login status.
	 * 
	 * @return the login status
	 */
	public boolean getLoginStatus() {
		return loginStatus;
	}

	/**
	 * Sets the host name or ip label.
	 * 
	 * @param text
	 *            the text
	 */
	public void setIpOrHostNameLabelText(String text) {
		ipOrHostNameLabel.setText(text);
	}

	/**
	 * Sets the ip address.
	 * 
	 * @param ipNumber
	 *            the ip number
	 */
	public void setIpAddress(String ipNumber) {
		// Changes only the stored address. The visible label changes only through
		// setIpOrHostNameLabelText, and until then the stored value is the localized header text.
		ipAddress = ipNumber;
	}

	/**
	 * Gets the ip address.
	 * 
	 * @return the ip address
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Gets the status label text.
	 * 
	 * @return the status label text
	 */
	public String getStatusLabelText() {
		// Reads the label itself, so this reflects notifyGUI updates that the cached
		// statusLabelText misses.
		return statusLabel.getText();
	}

	/**
	 * @return the isDlmsFound
	 */
	public boolean getIsDlmsFound() {
		return isDlmsFound;
	}

	/**
	 * @return the isDlmsValid
	 */
	public boolean isDlmsValid() {
		return isDlmsValid;
	}

	/**
	 * @param isDlmsValid
	 *            the isDlmsValid to set
	 */
	public void setDlmsValid(boolean isDlmsValid) {
		this.isDlmsValid = isDlmsValid;
	}

	/**
	 * @param isDlmsFound
	 *            the isDlmsFound to set
	 */
	public void setIsDlmsFound(boolean isDlmsFound) {
		this.isDlmsFound = isDlmsFound;
	}

	/**
	 * @return the isDeviceConnected
	 */
	public boolean getIsDeviceConnected() {
		return isDeviceConnected;
	}

	/**
	 * @return the dlmItemList
	 */
	public ArrayList<DLMItem> getDLMItemList() {
		return dlmItemList;
	}

	/**
	 * Sets the index label.
	 * 
	 * @param index
	 *            the new index label
	 */
	public void setIndexLabel(int index) {
		this.indexLabel.setText(String.valueOf(index));
	}

	/**
	 * Gets the Previous Upgrade Status.
	 * 
	 * @return the previousUpgradeStatus
	 */
	public String getPreviousUpgradeStatus() {
		return previousUpgradeStatus;
	}

	/**
	 * Sets the Previous Upgrade Status.
	 */
	public void setPreviousUpgradeStatus(String previousUpgradeStatus) {
		this.previousUpgradeStatus = previousUpgradeStatus;

	}

	/**
	 * Gets the Previous TcpIpOption State.
	 * 
	 * @return the previousTcpIpOptionState
	 */
	public String getPreviousTcpIpOptionState() {
		return previousTcpIpOptionState;
	}

	/**
	 * Sets the Previous TcpIpOption State.
	 * 
	 * @param previousTcpIpOptionState
	 *            the previousTcpIpOptionState to set
	 */
	public void setPreviousTcpIpOptionState(String previousTcpIpOptionState) {
		this.previousTcpIpOptionState = previousTcpIpOptionState;

	}

	/**
	 * Sets the Cancel Upgrade Button Clicked.
	 */
	public void setCancelUpgradeButtonClicked(boolean isCancelUpgradeButtonClicked) {
		this.isCancelUpgradeButtonClicked = isCancelUpgradeButtonClicked;

	}

	/**
	 * Gets the Cancel Upgrade Button Click state.
	 * 
	 * @return the isCancelUpgradeButtonClicked
	 */
	public Boolean isCancelUpgradeButtonCliked() {
		return isCancelUpgradeButtonClicked;
	}

	/**
	 * Sets the retry.
	 * 
	 * @param b
	 *            the new retry
	 */
	public void setRetry(boolean b) {
		isUpgradeRetried = b;
	}

	/**
	 * set the OpenAccessCheckBox Selection state.
	 * 
	 */
	public void setOpenAccessCheckBoxSelection(boolean selected) {
		this.openAccessSelected = selected;
	}

	/**
	 * Gets the OpenAccess Selection state.
	 * 
	 * @return the open Access Selection state
	 */
	public Boolean isOpenAccessCheckBoxSelected() {
		return openAccessSelected;
	}

	public boolean isRecoveryPathDownloadedLocally() {
		return isRecoveryPathDownloadedLocally;
	}

	public void setRecoveryPathDownloadedLocally(boolean isRecoveryPathDownloadedLocally) {
		this.isRecoveryPathDownloadedLocally = isRecoveryPathDownloadedLocally;
	}

	public boolean isPreUpgradePathInstalledOnMachine() {
		return isPreUpgradePathInstalledOnMachine;
	}

	public void setPreUpgradePathInstalledOnMachine(boolean isPreUpgradePathInstalledOnMachine) {
		this.isPreUpgradePathInstalledOnMachine = isPreUpgradePathInstalledOnMachine;
	}

	/**
	 * @return the desiredVersion
	 */
	public String getDesiredVersion() {
		return desiredVersion;
	}

	/**
	 * Shows the current device status in the status label on the event dispatch thread.
	 */
	public void notifyGUI() {
		// The update is posted to the event dispatch thread so this can be called from worker
		// threads. The status is read when the task runs, not when notifyGUI is called. Only the
		// label is set, so getCachedStatusLabelText can still return older text.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				statusLabel.setVisible(true);
				statusLabel.setText(deviceInfo.getCurrentStatus());
			}
		});
	}

	/**
	 * Gets the invalid certificates list.
	 * 
	 * @return the the invalid certificates list
	 */
	public List<String> getInvalidCertificatesList() {
		return invalidCertificatesList;
	}

	/**
	 * Adds to the invalid certificates list.
	 * 
	 * @param invalidCertificateIdentifier
	 *            the invalid certificate identifier
	 */
	public void addInvalidCertificate(String invalidCertificateIdentifier) {
		// Appends rather than replaces, and keeps duplicates. The getter returns this same list
		// instance.
		this.invalidCertificatesList.add(invalidCertificateIdentifier);
	}

	/**
	 * Sets the login result.
	 * 
	 * @param loginResult
	 *            the new login success result
	 */
	public void setLoginSuccess(boolean loginResult) {
		isLoginSuccess = loginResult;
	}

	/**
	 * Gets the login result.
	 * 
	 * @return true, if login success result
	 */
	public boolean isLoginSuccess() {
		return isLoginSuccess;
	}

	/**
	 * Sets the serial number of the Device.
	 * 
	 * @param serialNumber
	 *            the new serial number
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Gets the serial number of the particular Device.
	 * 
	 * @return the serial number
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModelName() {
		return modelName;
	}

	/**
	 * Add the deleted Certificate in List.
	 * 
	 * @param textContent
	 *            the deleted certificate
	 */
	public void addDeletedCertificate(String textContent) {
		// Appends and keeps duplicates; the getter returns this same list instance.
		this.deletedCertificatesList.add(textContent);
	}

	/**
	 * Gets the Deleted Certificates List of the particular Ip.
	 * 
	 * @return the Deleted Certificates List
	 */
	public List<String> getDeletedCertificatesList() {
		return deletedCertificatesList;
	}

	/**
	 * Sets Deleting Certificate success.
	 * 
	 * @param b
	 *            the Deleting Certificate success
	 */
	public void setDeleteSuccess(boolean b) {
		// The flag starts as true, so it reads true until a failure is set here.
		isDeleteSuccess = b;
	}

	/**
	 * Gets Deleting Certificate success.
	 * 
	 * @return the Deleting Certificate success
	 */
	public Boolean getDeleteSuccess() {
		return isDeleteSuccess;
	}

	public void setNextWaveOne(boolean b) {
		this.isNextWaveOne = b;
	}

	public boolean isNextWaveOne() {
		return isNextWaveOne;
	}

	public void setPrimeLinkDevice(boolean b) {
		this.isPrimeLinkDevice = b;
	}

	public boolean isPrimeLinkDevice() {
		return isPrimeLinkDevice;
	}

	/**
	 * Set is Surge Device.
	 * 
	 * @param b
	 *            whether the machine is a surge machine
	 */
	public void setSurgeDevice(boolean b) {
		this.isSurgeDevice = b;
	}

	/**
	 * Returns True if the machine is surge machine else false.
	 * 
	 * @return whether the machine is a surge machine
	 */
	public boolean isSurgeDevice() {
		return isSurgeDevice;
	}

	/**
	 * @return the isMachineScanned
	 */
	public boolean isMachineScanned() {
		return isMachineScanned;
	}

	/**
	 * @param isMachineScanned
	 *            the isMachineScanned to set
	 */
	public void setMachineScanned(boolean isMachineScanned) {
		this.isMachineScanned = isMachineScanned;
	}

	/**
	 * @param status
	 *            Sets isRemoteServiceEnabled.
	 */
	public void setRemoteServiceStatus(boolean status) {
		// The flag starts as true until a status is set here.
		isRemoteServiceEnabled = status;
	}

	/**
	 * Sets Last DataPush Result.
	 * 
	 * @param result
	 *            the result to set.
	 */
	public void setLastDataPushResult(boolean result) {
		isLastDataPushSuccess = result;
	}

	/**
	 * Gets isRemoteServiceEnabled.
	 * 
	 * @return isRemoteServiceEnabled.
	 */
	public boolean isRemoteServiceEnabled() {
		return isRemoteServiceEnabled;
	}

	/**
	 * Checks is Last data Push is Success.
	 * 
	 * @return the isLastDataPushSuccess.
	 */
	public boolean isLastDataPushSuccess() {
		return isLastDataPushSuccess;
	}

	/**
	 * Gets the Status Icon Label.
	 * 
	 * @return the Status Icon Label.
	 */
	public JLabel getStatusIconLabel() {
		return statusIconLabel;
	}

	/**
	 * Sets Remediation for the machine.
	 * 
	 * @param b
	 *            the Remediation for the Machine.
	 */
	public void setRemediationRequired(boolean b) {
		// The flag starts as true, so remediation counts as required until cleared here.
		isRemediationRequired = b;

	}

	/**
	 * Gets Remediation State for the machine.
	 * 
	 * @return the isRemediationRequired.
	 */
	public boolean isRemediationRequired() {
		return isRemediationRequired;
	}

	/**
	 * Sets Login Command.
	 * 
	 * @param loginCheck
	 *            the login Command.
	 */
	public void setLoginCommand(String loginCommand) {

		this.loginCommand = loginCommand;
	}

	/**
	 * Sets whether Data Push is Successful.
	 * 
	 * @param b
	 *            the data Push is Successful.
	 */
	public void setDataPushSuccess(boolean b) {
		this.isDataPushSuccess = b;
	}

	/**
	 * Checks whether Data Push is Successful.
	 * 
	 * @return the data Push is Successful.
	 */
	public boolean isDataPushSuccess() {
		return isDataPushSuccess;
	}

	/**
	 * Sets retries for Login for a particular IPAddress.
	 * 
	 * @param tries
	 *            the tries for login retries for a particular IPAddress.
	 */
	public void setLoginRetries(int tries) {

		// setInstallSuccessful compares this count with exactly 3 when it picks the failure
		// message.
		this.loginRetries = tries;
	}

	/**
	 * Gets retries for Login for a particular IPAddress.
	 * 
	 * @return the tries for login retries for a particular IPAddress.
	 */
	public int getLoginRetries() {
		return loginRetries;
	}

	public void setModelNumberCommand(String modelNumberCommand) {
		this.modelNumberCommand = modelNumberCommand;

	}

	public String getModelNumberCommand() {

		return modelNumberCommand;
	}

}
