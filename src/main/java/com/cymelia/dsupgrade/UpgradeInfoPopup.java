/*
 * Shows a fixed-size popup with one device's address, stored credentials, system version, status
 * and product, and either tracks a running upgrade or explains why it is not running. The
 * constructor reads the device's DeviceInfo and the Upgrade looked up by address, builds every
 * row, registers itself on the DeviceInfo, then calls startWorkers. startWorkers either starts a
 * ProgressBarWorker on the progress bar and estimate label, or hides those widgets and rewrites
 * the status line. The close button cancels the worker and returns to the device list. Clicking
 * the stop/retry label retries on a new thread or opens CancelUpgradeConfirmPopup, and clicking
 * the download link opens a browser.
 */
package com.cymelia.dsupgrade;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Acts as its own ActionListener for the close button and its own MouseListener for the stop/retry
 * label and the download link; the pressed and released callbacks do nothing.
 */
public class UpgradeInfoPopup extends Popup implements ActionListener, MouseListener {

	/**
	 * Device state taken from the row panel at construction; its current status string decides
	 * which labels, links and buttons appear, and it holds a reference back to this popup while
	 * open.
	 */
	private DeviceInfo deviceInfo;

	/**
	 * Application Reference
	 */
	private ConnectKeyUpgrade ckupgrade;

	/**
	 * Row panel for this device in the main list; its address is the key for looking up the
	 * Upgrade, and its cancel-click and retry flags are read and written here.
	 */
	private IPAddressBodyPanel ipBodyPanel;
	/**
	 * Device IP Address or Hostname
	 */
	private JTextField ipOrHostNameField;
	/**
	 * Font
	 */
	private Font font;
	/**
	 * Username
	 */
	private JTextField usernameField;
	/**
	 * Password Filed
	 */
	private JPasswordField passwordField;
	/**
	 * Close Button
	 */
	private JButton closeButton;

	/**
	 * ButtonPanel
	 */
	private JPanel buttonPanel;
	/**
	 * Title Label
	 */
	private JLabel titleLabel;

	/**
	 * A label used as a button whose text is either the stop string or the retry string;
	 * mouseClicked picks its action by comparing that text, so both must stay the same localized
	 * strings.
	 */
	private JLabel stopOrRetryLabel;

	private JPanel titlePanel;
	private JPanel ipOrHostNameFieldPanel;
	private JPanel usernameFieldPanel;
	private JPanel passwordFieldPanel;
	/**
	 * Vertical stack holding the system version, status and product rows, separated by 7-pixel
	 * gaps.
	 */
	private JPanel messageArea;
	private JPanel mainPanel;

	/**
	 * Updated by ProgressBarWorker together with estimatedTimeLeftLabel; hidden when startWorkers
	 * starts no worker.
	 */
	private JProgressBar progressBar;
	private JLabel systemVersionLabel;
	private JLabel statusLabel;
	private JLabel productLabel;
	private JPanel messageAreaPanel;
	private JPanel progressBarPanel;
	private CancelUpgradeConfirmPopup cancelUpgradeConfirmPopup;
	/**
	 * Stays null unless startWorkers found the upgrade in progress; each use in this class checks
	 * for null first, and getProgressBarWorker can return null.
	 */
	private ProgressBarWorker progressBarWorker;
	/**
	 * Fixed-size pool created anew on each retry, sized by the application's maximum machine
	 * updates, and handed to doUpgrade.
	 */
	private ExecutorService threadPool;
	/**
	 * Row panel fetched again by hostname on retry; its status label is set to waiting, and its
	 * device info receives the error state when the retry cannot proceed.
	 */
	private IPAddressBodyPanel panel;
	private JLabel estimatedTimeLeftLabel;
	private JPanel estimatedTimeLeftPanel;
	/**
	 * Current system version reported by the Upgrade, or UNKNOWN when that is null.
	 */
	private String systemVersion;
	private JLabel downloadLinkLabel;
	private JPanel statusLabelPanel;
	private JPanel systemVersionLabelPanel;
	private JPanel productLabelPanel;
	/**
	 * Trimmed link of the current product, or an empty string when the product or its link is
	 * null; download labels only get a mouse listener when this is non-empty.
	 */
	private String productLink;
	/**
	 * Sits below the estimate row; hidden together with the progress widgets when no worker runs.
	 */
	private JLabel actualTimeLeftLabel;
	private JComponent actualTimeLeftPanel;
	public static final Logger logger = Logger.getLogger(UpgradeInfoPopup.class);

	/** 
	 * Constructor
	 * @param ckupgrade application reference
	 * @param ipBodyPanel panel of the device to show
	 */
	public UpgradeInfoPopup(ConnectKeyUpgrade ckupgrade, IPAddressBodyPanel ipBodyPanel) {
		// Every component below is built before startWorkers, pack and open run, so the popup is
		// laid out with its final text and visibility.
		super(ckupgrade);
		this.deviceInfo = ipBodyPanel.getDeviceInfo();
		this.font = ckupgrade.getXeroxSansFont(18.0f, Font.BOLD);
		this.ckupgrade = ckupgrade;

		this.ipBodyPanel = ipBodyPanel;

		// Minimum, maximum and preferred size are all 510 by 415, so the frame keeps one fixed
		// size.
		this.setMinimumSize(new Dimension(510, 415));														// Sets frame minimum size
		this.setMaximumSize(new Dimension(510, 415));
		this.setPreferredSize(new Dimension(510, 415));														// Sets frame size
		this.getContentPane().setBackground(XeroxColorPalette.WHITE.getColor());
		this.setLayout(new FlowLayout());

		// Title label
		this.titleLabel = new JLabel();
		this.titleLabel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		this.titleLabel.setFont(font);
		this.titleLabel.setText(Messages.getString("UpgradeInfoPopup_TitleLabel"));
		this.titleLabel.setForeground(XeroxColorPalette.BLACK.getColor());

		this.titlePanel = new JPanel();
		this.titlePanel.setPreferredSize(new Dimension(510, 25));
		this.titlePanel.setMinimumSize(new Dimension(510, 25));
		this.titlePanel.setMaximumSize(new Dimension(510, 25));
		this.titlePanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		this.titlePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		this.titlePanel.add(titleLabel);



		// A missing product or missing link leaves productLink empty instead of null, so the later
		// isEmpty calls need no null check; for example a product without a link gives "" and the
		// download label stays unclickable.
		if (ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).getCurrentProduct() != null	&&
				ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).getCurrentProduct().getProductLink() != null) {
			productLink = ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).getCurrentProduct().getProductLink().trim();
		}
		else {
			productLink = "";
		}


		// The shared font field is reassigned while building: 18 bold for the title above, 13.5
		// bold for the three fields that follow.
		font = ckupgrade.getXeroxSansFont(13.5f, Font.BOLD);
		// The address, username and password fields only display stored values: editable and
		// enabled are both false, and a 5-by-10 empty border pads the text inside the existing
		// border.
		this.ipOrHostNameField = new XTextField(deviceInfo.getIpOrHostname());
		this.ipOrHostNameField.setEditable(false);
		this.ipOrHostNameField.setEnabled(false);
		this.ipOrHostNameField.setFont(font);
		this.ipOrHostNameField.setBorder(BorderFactory.createCompoundBorder(this.ipOrHostNameField.getBorder(),
				BorderFactory.createEmptyBorder(5, 10, 5, 10)));
		this.ipOrHostNameField.setPreferredSize(new Dimension(480, 25));
		this.ipOrHostNameField.setMinimumSize(new Dimension(480, 25));
		this.ipOrHostNameField.setMaximumSize(new Dimension(480, 25));
		this.ipOrHostNameField.setFocusTraversalKeysEnabled(false);
		this.ipOrHostNameField.requestFocus();

		ipOrHostNameFieldPanel = new JPanel();
		ipOrHostNameFieldPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		ipOrHostNameFieldPanel.add(this.ipOrHostNameField);

		// Username field
		this.usernameField = new XTextField(deviceInfo.getUsername());
		usernameField.setEditable(false);
		usernameField.setEnabled(false);
		this.usernameField.setFont(font);
		this.usernameField.setBorder(BorderFactory.createCompoundBorder(this.usernameField.getBorder(),
				BorderFactory.createEmptyBorder(5, 10, 5, 10)));
		this.usernameField.setPreferredSize(new Dimension(480, 25));
		this.usernameField.setMinimumSize(new Dimension(480, 25));
		this.usernameField.setMaximumSize(new Dimension(480, 25));
		this.usernameField.setFocusTraversalKeysEnabled(false);

		usernameFieldPanel = new JPanel();
		usernameFieldPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		usernameFieldPanel.add(this.usernameField);

		// Password field
		this.passwordField = new XPasswordField(deviceInfo.getPassword());
		passwordField.setEditable(false);
		passwordField.setEnabled(false);
		// Masks the stored password even though the field is disabled.
		this.passwordField.setEchoChar('*');
		this.passwordField.setFont(font);
		this.passwordField.setBorder(BorderFactory.createCompoundBorder(this.passwordField.getBorder(),
				BorderFactory.createEmptyBorder(5, 10, 5, 10)));
		this.passwordField.setPreferredSize(new Dimension(480, 25));
		this.passwordField.setMinimumSize(new Dimension(480, 25));
		this.passwordField.setMaximumSize(new Dimension(480, 25));
		this.passwordField.setFocusTraversalKeysEnabled(false);

		passwordFieldPanel = new JPanel();
		passwordFieldPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		passwordFieldPanel.add(passwordField);

		// UNKNOWN is shown in the version row when the Upgrade reports no current system version.
		if (ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getCurrentSystemVersion() != null) {
			systemVersion = ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getCurrentSystemVersion();			
		}
		else {
			systemVersion = "UNKNOWN"; //$NON-NLS-1$
		}

		systemVersionLabel = new JLabel(Messages.getString("UpgradeInfoPopup_SystemVersion")+systemVersion);			 //$NON-NLS-1$
		systemVersionLabel.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN));

		// The status row starts as the localized prefix followed by the device's current status;
		// startWorkers and setStatus later replace this text.
		statusLabel = new JLabel(Messages.getString("UpgradeInfoPopup_StatusLabel")+deviceInfo.getCurrentStatus());	 //$NON-NLS-1$
		statusLabel.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN));

		downloadLinkLabel = new JLabel();
		downloadLinkLabel.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN));
		downloadLinkLabel.setForeground(XeroxColorPalette.BLUE.getColor());

		// With the no-launch status, the row offers the repair download; it becomes clickable only
		// when productLink is non-empty, otherwise it is plain blue text.
		if (deviceInfo.getCurrentStatus().equals(Messages.getString("UpgradeInfoPopup_NoLaunchDlm"))) {
			downloadLinkLabel.setText(Messages.getString("UpgradeInfoPopup_DownloadRepairDlm"));
			if (!productLink.isEmpty()) {
				downloadLinkLabel.addMouseListener(this);
			}
		}

		String product;
		// Falls back to UNKNOWN when there is no current product.
		if (ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getCurrentProduct() != null	&&
				ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getCurrentProduct().getProductName() != "UNKNOWN") {
			product = ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getCurrentProduct().getProductName();
		}
		else {
			product = "UNKNOWN"; //$NON-NLS-1$
		}
		productLabel = new JLabel(Messages.getString("UpgradeInfoPopup_Product")+product);							 //$NON-NLS-1$
		productLabel.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN));

		statusLabelPanel = new JPanel();
		statusLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		// Each info row is a left-aligned 350 by 13 strip, so long text is clipped rather than
		// wrapped.
		statusLabelPanel.setPreferredSize(new Dimension(350, 13));
		statusLabelPanel.add(statusLabel);
		statusLabelPanel.add(downloadLinkLabel);


		systemVersionLabelPanel = new JPanel();
		systemVersionLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		systemVersionLabelPanel.setPreferredSize(new Dimension(350, 13));
		systemVersionLabelPanel.add(systemVersionLabel);

		productLabelPanel = new JPanel();
		productLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		productLabelPanel.setPreferredSize(new Dimension(350, 13));
		productLabelPanel.add(productLabel);

		this.messageArea = new JPanel();

		this.messageArea.setLayout(new BoxLayout(messageArea, BoxLayout.Y_AXIS));
		this.messageArea.setPreferredSize(new Dimension(400, 97));
		this.messageArea.setAlignmentX(2.0f);
		this.messageArea.add(systemVersionLabelPanel);
		this.messageArea.add(Box.createRigidArea(new Dimension(0, 7)));
		this.messageArea.add(statusLabelPanel);
		this.messageArea.add(Box.createRigidArea(new Dimension(0, 7)));
		this.messageArea.add(productLabelPanel);

		this.messageArea.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());

		messageAreaPanel = new JPanel();
		messageAreaPanel.setPreferredSize(new Dimension(480, 100));
		messageAreaPanel.setMinimumSize(new Dimension(480, 100));
		messageAreaPanel.setMaximumSize(new Dimension(480, 100));
		messageAreaPanel.setLayout(new BoxLayout(messageAreaPanel, BoxLayout.X_AXIS));
		messageAreaPanel.add(messageArea);


		estimatedTimeLeftLabel = new JLabel();
		estimatedTimeLeftLabel.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN));

		actualTimeLeftLabel = new JLabel();
		actualTimeLeftLabel.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN));


		estimatedTimeLeftPanel = new JPanel();
		estimatedTimeLeftPanel.setPreferredSize(new Dimension(480, 15));
		estimatedTimeLeftPanel.setMinimumSize(new Dimension(480, 15));
		estimatedTimeLeftPanel.setMaximumSize(new Dimension(480, 15));
		estimatedTimeLeftPanel.setLayout(new BoxLayout(estimatedTimeLeftPanel, BoxLayout.X_AXIS));
		estimatedTimeLeftPanel.add(estimatedTimeLeftLabel);

		actualTimeLeftPanel = new JPanel();
		actualTimeLeftPanel.setPreferredSize(new Dimension(480, 15));
		actualTimeLeftPanel.setMinimumSize(new Dimension(480, 15));
		actualTimeLeftPanel.setMaximumSize(new Dimension(480, 15));
		actualTimeLeftPanel.setLayout(new BoxLayout(actualTimeLeftPanel, BoxLayout.X_AXIS));
		actualTimeLeftPanel.add(actualTimeLeftLabel);


		this.progressBar = new XProgressBar(this.ckupgrade);
		this.progressBar.setPreferredSize(new Dimension(480, 20));
		this.progressBar.setMinimumSize(new Dimension(480, 20));
		this.progressBar.setMaximumSize(new Dimension(480, 20));

		progressBarPanel = new JPanel();
		progressBarPanel.setPreferredSize(new Dimension(480, 50));
		progressBarPanel.setMinimumSize(new Dimension(480, 50));
		progressBarPanel.setMaximumSize(new Dimension(480, 50));
		progressBarPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		progressBarPanel.setLayout(new BoxLayout(progressBarPanel,BoxLayout.X_AXIS));
		progressBarPanel.add(progressBar);


		font = ckupgrade.getXeroxSansFont(15.0f, Font.BOLD);
		// Starts as the stop button; the checks below may hide it or switch it to retry.
		this.stopOrRetryLabel = new JLabel(Messages.getString("UpgradeInfoPopup_StopUpgradeButton")); //$NON-NLS-1$
		this.stopOrRetryLabel.setFocusable(false);
		this.stopOrRetryLabel.setForeground(XeroxColorPalette.RED_SHADE60.getColor());
		this.stopOrRetryLabel.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		this.stopOrRetryLabel.setPreferredSize(new Dimension(130,37));
		this.stopOrRetryLabel.setMinimumSize(new Dimension(130,37));
		this.stopOrRetryLabel.setMaximumSize(new Dimension(130,37));
		this.stopOrRetryLabel.setEnabled(true);
		this.stopOrRetryLabel.addMouseListener(this);

		// A cancel click recorded on the row panel hides the stop label for this opening, and the
		// flag is cleared so it is used up by this popup.
		if (ipBodyPanel.isCancelUpgradeButtonCliked()) {
			ipBodyPanel.setCancelUpgradeButtonClicked(false);
			stopOrRetryLabel.setVisible(false);
		}
		// Stop is also hidden when the status equals the panel's desired version, the
		// upgrade-continue text or the same-version text, since nothing is running to stop.
		if ((ipBodyPanel.getDesiredVersion() != null && deviceInfo.getCurrentStatus().equals(ipBodyPanel.getDesiredVersion()))
				|| deviceInfo.getCurrentStatus().equals(Messages.getString("DeviecInfo_UpgradeContinue")) 
				|| deviceInfo.getCurrentStatus().equals(Messages.getString("DLMInfoPopup_UpgradeVersionIsSame")))
		{
			stopOrRetryLabel.setVisible(false);
		}

		// This runs after the hide checks, so a not-upgraded, cancelled or no-launch status always
		// ends with a visible retry label, even when a cancel click hid it above.
		if (deviceInfo.getCurrentStatus().equals(Messages.getString("DeviceInfo_DeviceNotUpgraded")) ||			//$NON-NLS-1$
				deviceInfo.getCurrentStatus().equals(Messages.getString("DeviceInfo_InstallCanceled")) ||			//$NON-NLS-1$
				deviceInfo.getCurrentStatus().equals(Messages.getString("UpgradeInfoPopup_NoLaunchDlm"))) {				//$NON-NLS-1$
			stopOrRetryLabel.setText(Messages.getString("UpgradeInfoPopup_RetryUpgradeButton")); //$NON-NLS-1$
			stopOrRetryLabel.setVisible(true);
		}
		// Close button
		this.closeButton = new XButton(Messages.getString("UpgradeInfoPopup_CloseButton"), XButton.Theme.WhiteOnBlue); //$NON-NLS-1$
		this.closeButton.setFocusable(false);
		this.closeButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		this.closeButton.setBackground(XeroxColorPalette.BLUE.getColor());
		this.closeButton.setBorder(BorderFactory.createEmptyBorder());
		this.closeButton.setPreferredSize(new Dimension(95,37));
		this.closeButton.setMinimumSize(new Dimension(95,37));
		this.closeButton.setMaximumSize(new Dimension(95,37));
		this.closeButton.setEnabled(true);
		this.closeButton.addActionListener(this);

		buttonPanel = new JPanel();
		this.buttonPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel,BoxLayout.X_AXIS));
		// Row order: a 13-pixel left gap, the stop/retry label, glue that pushes the close button
		// to the right edge, and a 15-pixel right gap.
		this.buttonPanel.add(Box.createRigidArea(new Dimension(13,27)));
		this.buttonPanel.add(stopOrRetryLabel);
		this.buttonPanel.add(Box.createHorizontalGlue());
		this.buttonPanel.add(closeButton);
		this.buttonPanel.add(Box.createRigidArea(new Dimension(15,0)));


		mainPanel = new JPanel();
		// mainPanel replaces the content pane; everything added below is stacked top to bottom in
		// this order with rigid gaps between groups.
		this.setContentPane(mainPanel);																		// Layout panel
		mainPanel.setBorder(new RoundBorder(XeroxColorPalette.GRAY_SHADE60.getColor(),
				XeroxColorPalette.GRAY_TINT10.getColor(), 10, 10));	// Rounded border
		mainPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());										// Sets background color
		mainPanel.setPreferredSize(new Dimension(500, 410));												// Sets panel size
		mainPanel.setMinimumSize(new Dimension(500, 410));
		mainPanel.setMaximumSize(new Dimension(500, 410));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(Box.createRigidArea(new Dimension(275,7)));

		mainPanel.add(titlePanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275,10)));
		mainPanel.add(ipOrHostNameFieldPanel);
		mainPanel.add(usernameFieldPanel);
		mainPanel.add(passwordFieldPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275, 7)));
		mainPanel.add(messageAreaPanel);
		mainPanel.add(progressBarPanel);
		mainPanel.add(estimatedTimeLeftPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275,5)));
		mainPanel.add(actualTimeLeftPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275,5)));
		mainPanel.add(buttonPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275,10)));

		// Registers this popup on the device info before the worker starts; actionPerformed sets
		// it back to null on close.
		deviceInfo.setUpgradeInfoPopup(this);

		// startWorkers runs before pack, so labels it hides or retexts are sized in the packed
		// layout.
		startWorkers();
		pack();																									// Packs components into dialog
		setLocationRelativeTo(getParent());																// Centers dialog over frame
		open();																									// Opens dialog
		repaint();
	}

	public void startWorkers() {
		// The Upgrade is looked up by the row panel's address and decides whether live progress
		// can be shown.
		Upgrade upgrade = ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()); 
		// Progress is tracked only when all five hold: not cancelled, logged in, upgrade file
		// found, install not done, and status not the upgrade-continue text.
		if (upgrade.getCancelled() == false &&
				upgrade.getLoginStatus() == true && 
				upgrade.getIsDlmsFound() == true && 
				ipBodyPanel.getDeviceInfo().getInstallDone() == false &&
				ipBodyPanel.getDeviceInfo().getCurrentStatus().equals(Messages.getString("DeviecInfo_UpgradeContinue")) == false) {
			progressBarWorker = new ProgressBarWorker(deviceInfo, progressBar, estimatedTimeLeftLabel, ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()));
			progressBarWorker.execute();
		}
		else {
			// Otherwise the progress widgets are hidden and the first matching case rewrites the
			// status line: automatic mode or failed login copies the panel's status text; an
			// invalid or missing upgrade file shows that message with a download link; a missing
			// launch component with the pre-upgrade path installed, no local recovery path and no
			// retry shows the no-launch message.
			progressBar.setVisible(false);
			estimatedTimeLeftLabel.setVisible(false);
			actualTimeLeftLabel.setVisible(false);
			if (ConnectKeyUpgrade.isAutomatic()) {
				statusLabel.setText(Messages.getString("UpgradeInfoPopup_StatusLabel")+ipBodyPanel.getStatusLabelText());
			}
			else if (!ipBodyPanel.getLoginStatus()) {
				statusLabel.setText(Messages.getString("UpgradeInfoPopup_StatusLabel")+ipBodyPanel.getStatusLabelText());
			}
			else if (ipBodyPanel.getIsDlmsFound() && !ipBodyPanel.isDlmsValid()) {
				statusLabel.setText(Messages.getString("UpgradeInfoPopup_StatusLabel")+Messages.getString("DLmInfoPopup_DlmInvalid"));	
				downloadLinkLabel.setText(Messages.getString("DLmInfoPopup_DownloadUpgradeFile"));
				downloadLinkLabel.setForeground(XeroxColorPalette.BLUE.getColor());
				if (!productLink.isEmpty()) {
					downloadLinkLabel.addMouseListener(this);
				}
			}
			else if (ipBodyPanel.getIsDlmsFound() == false) {
				statusLabel.setText(Messages.getString("UpgradeInfoPopup_StatusLabel")+Messages.getString("DLmInfoPopup_DlmNotFound"));	
				downloadLinkLabel.setText(Messages.getString("DLmInfoPopup_DownloadUpgradeFile"));
				downloadLinkLabel.setForeground(XeroxColorPalette.BLUE.getColor());
				if (!productLink.isEmpty()) {
					downloadLinkLabel.addMouseListener(this);
				}
			}
			else if (!ipBodyPanel.getDeviceInfo().isLaunchInstalled() && !ipBodyPanel.isRecoveryPathDownloadedLocally() &&
					ipBodyPanel.isPreUpgradePathInstalledOnMachine() && !ipBodyPanel.getRetry()) 
			{

				// This case sets the bare message without the status prefix the other cases add.
				statusLabel.setText(Messages.getString("UpgradeInfoPopup_NoLaunchDlm"));				
				String productCode = ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).getCurrentProduct().getProductCode();

				// For product codes 005 and 006 the label shows the product's patch name and gets
				// no mouse listener, so it is not clickable; all other products get the repair
				// download link.
				if (productCode.equals("005") || productCode.equals("006")) {
					String recoveryPatchName = ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).getCurrentProduct().getPatchName();
					downloadLinkLabel.setText(recoveryPatchName);
					downloadLinkLabel.setForeground(XeroxColorPalette.BLUE.getColor());
				}
				else {
					downloadLinkLabel.setText(Messages.getString("UpgradeInfoPopup_DownloadRepairDlm"));
					downloadLinkLabel.setForeground(XeroxColorPalette.BLUE.getColor());
					if (!productLink.isEmpty()) {
						downloadLinkLabel.addMouseListener(this);
					}
				}
			}
		}

		// When the install is complete or cancelled and the application's current step is not 4, a
		// running worker is cancelled and the popup closed; with no worker this does nothing.
		if ((deviceInfo.getCurrentStatus().equals(Messages.getString("DeviceInfo_InstallComplete")) && ckupgrade.getCurrentStep() != 4) || 		//$NON-NLS-1$
				(deviceInfo.getCurrentStatus().equals(Messages.getString("DeviceInfo_InstallCanceled")) && ckupgrade.getCurrentStep() != 4)) { 			//$NON-NLS-1$ 
			if (progressBarWorker != null) {
				progressBarWorker.cancel(true);
				close();
			}
		}
	}

	/*
	 * Sets upgrade info popup status
	 */
	public void setStatus(String newStatus) {
		// The new text replaces the status line after the localized prefix.
		statusLabel.setText(Messages.getString("UpgradeInfoPopup_StatusLabel")+newStatus);	
		// Repeats the constructor's no-launch handling so the repair link appears when the status
		// changes while the popup is open.
		if (newStatus.equals(Messages.getString("UpgradeInfoPopup_NoLaunchDlm"))) {
			downloadLinkLabel.setText(Messages.getString("UpgradeInfoPopup_DownloadRepairDlm"));
			if (!productLink.isEmpty()) {
				downloadLinkLabel.addMouseListener(this);
			}
		}
		// The retry switch is keyed on the device's current status rather than newStatus, so it
		// follows whatever the device holds at the moment of the call.
		if (deviceInfo.getCurrentStatus().equals(Messages.getString("DeviceInfo_DeviceNotUpgraded")) ||			//$NON-NLS-1$
				deviceInfo.getCurrentStatus().equals(Messages.getString("DeviceInfo_InstallCanceled"))) {			//$NON-NLS-1$			
			stopOrRetryLabel.setText(Messages.getString("UpgradeInfoPopup_RetryUpgradeButton")); //$NON-NLS-1$
			stopOrRetryLabel.setVisible(true);
			// Cancelling and closing happen only when a worker exists, that is when progress was
			// being tracked.
			if (progressBarWorker != null) {
				progressBarWorker.cancel(true);
				close();
			}
		}
	}

	/**
	 * @return the estimatedTimeLeftLabel
	 */
	public JLabel getEstimatedTimeLeftLabel() {
		return estimatedTimeLeftLabel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Both cancelWorker and cancel(true) are called on the worker; then the device's popup
		// reference is cleared, the full device list is shown, and the dialog is closed and
		// disposed.
		if (e.getSource() == this.closeButton) {
			if (progressBarWorker  != null) {
				progressBarWorker.cancelWorker();
				progressBarWorker.cancel(true);
			}
			deviceInfo.setUpgradeInfoPopup(null);

			ckupgrade.showAllDevices();
			close();
			dispose();
		}
	}

	/**
	 * @return progressBarWorker
	 */
	public ProgressBarWorker getProgressBarWorker() {
		return this.progressBarWorker;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == stopOrRetryLabel) {
			// The label's current text decides between retry and stop, so it must equal the retry
			// string exactly.
			if (stopOrRetryLabel.getText().equals(Messages.getString("UpgradeInfoPopup_RetryUpgradeButton"))) {
				logger.info("Retry Upgrade process started");
				// Marks the panel as retrying; startWorkers skips its no-launch case while this
				// flag is set.
				ipBodyPanel.setRetry(true);
				panel = ckupgrade.getIPAddressBodyPanelByIp(deviceInfo.getIpOrHostname());
				threadPool = Executors.newFixedThreadPool(ckupgrade.getmaxMachineUpdates());

				ckupgrade.showAllDevices();
				// Device and row are set to waiting on this thread before the background login
				// begins.
				deviceInfo.machineWaiting();
				panel.setStatusLabelWaiting();
				// Runs off the calling thread: logs in with the trimmed host and password, then
				// upgrades when the mode's conditions hold, first resetting the install-done,
				// failed and cancelled flags and any pending reset flag. A failed login marks the
				// device complete with error.
				Runnable r = new Runnable() {
					@Override
					public void run() {
						ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).login(0L, deviceInfo.getIpOrHostname().trim(), deviceInfo.getPassword().trim());
						if (ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getLoginStatus()) {
							if (ConnectKeyUpgrade.isAutomatic()) {
								// Automatic mode needs auto-download details with a non-empty
								// latest version URL and a found upgrade file.
								if (ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getAutoDownloadProductDetails() != null	&& 
										!ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getAutoDownloadProductDetails().getLatestSoftwareVersionUrl().isEmpty() &&
										ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getIsDlmsFound() == true) {
									deviceInfo.setInstallDone(false);
									ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).setInstalltionFailed(false);
									ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).setCancelled(false);
									if (ckupgrade.isResetDone()) {
										ckupgrade.setResetDone(false);
									}
									ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).doUpgrade(deviceInfo, threadPool, false);
									progressBar.setVisible(true);
								}
								else if (ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getAutoDownloadProductDetails() == null || 
									     ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getAutoDownloadProductDetails().getLatestSoftwareVersionUrl().isEmpty()) {
									panel.getDeviceInfo().setInstallCompleteWithError();
								}
							}
							else {
								// Manual mode needs an upgrade zip that exists and reports itself
								// valid.
								if (ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getDlmZip() != null && 
										ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getDlmZip().isDlmZipValid()) {
									deviceInfo.setInstallDone(false);
									ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).setInstalltionFailed(false);
									ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).setCancelled(false);
									if (ckupgrade.isResetDone()) {
										ckupgrade.setResetDone(false);
									}
									ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).doUpgrade(deviceInfo, threadPool, false);
									progressBar.setVisible(true);
								}
									else if (ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getDlmZip() == null) {
										panel.getDeviceInfo().setInstallCompleteWithError();
									}
								}
								
						} 
						else {
							
							panel.getDeviceInfo().setInstallCompleteWithError();
						}				
					}
				};		

				// The thread name carries the device's address.
				Thread t = new Thread(r, "Upgrader for " + ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname()).getIpAddress()); //$NON-NLS-1$
				t.start();

				// The popup closes right after the thread starts; the calling thread then pauses
				// 5000 ms, and an interrupt during the pause is only logged.
				close();
				try {    		
					Thread.sleep(5000L);
				} catch (InterruptedException e1) {

					logger.error(e1.getMessage());
				}
			}
			else {
				// Stop path: only cancelWorker is called, without cancel(true); the popup closes
				// and a confirm popup for the same row panel opens.
				if (progressBarWorker  != null) {			
					progressBarWorker.cancelWorker();
				}

				close();

				cancelUpgradeConfirmPopup = new CancelUpgradeConfirmPopup(ckupgrade, ipBodyPanel);
				cancelUpgradeConfirmPopup.open();
			}

		}
		else if(e.getSource() == downloadLinkLabel) {
			String linkPath;
			if (deviceInfo.getCurrentStatus().equals(Messages.getString("UpgradeInfoPopup_NoLaunchDlm"))) {
				linkPath = ckupgrade.getUpgradeByIp(ipOrHostNameField.getText()).getCurrentProduct().getProductLink();
			}
			else {
				linkPath = deviceInfo.getCurrentProduct().getProductDownloadUrl();
			}
			String[] command = null;
			// Any os.name other than Linux or a Windows version leaves command null and nothing is
			// launched. A failure to launch is only logged.
			if (System.getProperty("os.name").equals("Linux")) {
				command = new String[] { "xdg-open", "http://" + linkPath }; //$NON-NLS-1$
			}
			else if (System.getProperty("os.name").startsWith("Windows")) {
				command = new String[] { "cmd", "/c", "start", "http://" + linkPath };
			}

			try{ 
				if (command != null) {
					Runtime.getRuntime().exec(command);
				}
			}catch(IOException e1){
				e1.printStackTrace();
				logger.error(e1.getMessage());
			}

		}

	}

	@Override
	public void mousePressed(MouseEvent e) {


	}

	@Override
	public void mouseReleased(MouseEvent e) {


	}

	/**
	 * Fires for both stopOrRetryLabel and the download link when it has a listener. Either way the red
	 * label is recoloured and the whole popup gets the hand cursor.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		stopOrRetryLabel.setForeground(XeroxColorPalette.RED_SHADE10.getColor());
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Restores the normal red and the default cursor for whichever label the pointer leaves.
		stopOrRetryLabel.setForeground(XeroxColorPalette.RED_SHADE60.getColor());
		setCursor(null);

	}
}
