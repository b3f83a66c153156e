/*
 * Shows a preferences popup with the tool version and three mutually exclusive proxy choices: no
 * proxy, system proxy, or a manual host and port with optional user name and password. Radio and
 * checkbox events go to actionPerformed, which enables, disables and clears the manual fields and
 * tracks the chosen label in preferredProxySettings. Clicks on Cancel or Save go to mouseClicked,
 * which checks the manual fields and then starts a SwingWorker. The worker records a
 * ProxyServerInfo globally on ConnectKeyUpgrade, adjusts JVM proxy properties, downloads the EULA
 * and reports the result to the owner, while a fetching popup is shown and later closed.
 */
package com.cymelia.dsupgrade;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * The Upgrade Utility Preferences popup shows the version of the Upgrade Utility and lets the user choose the proxy settings (no proxy, system proxy or a manual proxy server with optional
 * authentication).
 * 
 * This class extends the {@link Popup} class. Leaving the popup with Cancel or Save stores the proxy settings and downloads the EULA.
 * 
 */

public class UpgradeUtilityPreferencesPopup extends Popup implements ActionListener, MouseListener {

	/**
	 * Owner of this popup: it supplies fonts, the tool version and the jar location, and it
	 * receives the EULA download result.
	 */
	private ConnectKeyUpgrade ckupgrade;
	private JLabel deviceInfoLabel;
	private Font font;
	private JLabel versionLabel;
	private JLabel proxyTextLabel;
	private JButton saveButton;
	private JPanel buttonPanel;
	private JLabel titleLabel;
	private XButton cancelButton;
	private JPanel titlePanel;
	private JPanel deviceInfoPanel;
	private JPanel versionPanel;
	private JPanel proxyTextPanel;
	private JPanel proxySelection;
	private JPanel mainPanel;
	private JPanel proxySelectionPanel;
	private JPanel proxyServerPanel;
	private JRadioButton noProxyRadioButton;
	private JRadioButton systemProxyRadioButton;
	private JRadioButton manualProxyRadioButton;
	private ButtonGroup buttonGroup;
	private XTextField proxyHostTextField;
	private XTextField proxyPortTextField;
	private JLabel proxyServerLabel;
	private JLabel colonSymbolLabel;
	private JCheckBox authenticatedCheckBox;
	private JPanel authenticatedCheckBoxPanel;
	private JLabel userNameLabel;
	private XTextField userNameTextField;
	private JLabel passwordLabel;
	private XPasswordField passwordTextField;
	private JPanel proxyServerLabelPanel;
	private JPanel userNamePanel;
	private JPanel passwordPanel;
	/**
	 * Label text of the selected radio button, compared case-insensitively against the three
	 * message strings; it starts as the No Proxy label to match the default selection.
	 */
	private String preferredProxySettings;
	/**
	 * Proxy details handed to the EULA download. Save always sets it. Cancel sets it only when
	 * ConnectKeyUpgrade has no proxy info yet; otherwise it keeps its earlier value, which is null
	 * for a newly built popup.
	 */
	private ProxyServerInfo proxyServerInfo;
	/**
	 * Result of the last EULA download. It is boxed, so it is unboxed when negated after Save.
	 */
	private Boolean isEULADownloaded;

	public static final Logger logger = Logger.getLogger(UpgradeUtilityPreferencesPopup.class);

	/**
	 * Builds every row top to bottom into mainPanel. The manual-proxy label, fields and checkbox
	 * start disabled until the Manual radio is chosen. The popup is then packed and positioned.
	 */
	public UpgradeUtilityPreferencesPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);
		this.ckupgrade = ckupgrade;

		// The 18pt bold font is used only for the title; font is then reassigned to 13.5pt bold
		// for every later label, radio button, field and the Save button.
		font = this.ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		this.getContentPane().setBackground(XeroxColorPalette.WHITE.getColor());
		this.setLayout(new FlowLayout());

		// Create title for preferences dialog
		titleLabel = new JLabel();
		titleLabel.setForeground(XeroxColorPalette.BLACK_SHADE60.getColor());
		titleLabel.setFont(font);
		titleLabel.setText(Messages.getString("UpgradeUtilityPreferences_TitleLabel"));
		titlePanel = new JPanel();
		// Preferred, minimum and maximum sizes are set equal here and on most rows, so the
		// BoxLayout parents, which honour maximum sizes, cannot stretch or shrink them.
		titlePanel.setPreferredSize(new Dimension(510, 40));
		titlePanel.setMinimumSize(new Dimension(510, 40));
		titlePanel.setMaximumSize(new Dimension(510, 40));
		titlePanel.setBackground(XeroxColorPalette.WHITE.getColor());
		titlePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		titlePanel.add(titleLabel);

		// Application title label and panel added
		font = ckupgrade.getXeroxSansFont(13.5f, Font.BOLD);
		deviceInfoLabel = new JLabel(Messages.getString("ConnectKeyUpgrade_FrameTitle"));
		deviceInfoLabel.setFont(font);
		deviceInfoLabel.setForeground(XeroxColorPalette.GRAY_SHADE60.getColor());
		deviceInfoLabel.setPreferredSize(new Dimension(480, 25));
		deviceInfoLabel.setMinimumSize(new Dimension(480, 25));
		deviceInfoLabel.setMaximumSize(new Dimension(480, 25));
		deviceInfoPanel = new JPanel();
		deviceInfoPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		deviceInfoPanel.add(deviceInfoLabel);
		deviceInfoPanel.setPreferredSize(new Dimension(480, 25));
		deviceInfoPanel.setMinimumSize(new Dimension(480, 25));
		deviceInfoPanel.setMaximumSize(new Dimension(480, 25));

		// Tool version label and panel added
		versionLabel = new JLabel("Version:" + ckupgrade.getToolVersion()); //$NON-NLS-1$
		versionLabel.setFont(font);
		versionLabel.setForeground(XeroxColorPalette.GRAY_SHADE60.getColor());
		versionLabel.setPreferredSize(new Dimension(480, 25));
		versionLabel.setMinimumSize(new Dimension(480, 25));
		versionLabel.setMaximumSize(new Dimension(480, 25));
		versionPanel = new JPanel();
		versionPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		versionPanel.add(versionLabel);
		versionPanel.setPreferredSize(new Dimension(480, 25));
		versionPanel.setMinimumSize(new Dimension(480, 25));
		versionPanel.setMaximumSize(new Dimension(480, 25));

		// Proxy details label added
		proxyTextLabel = new JLabel(Messages.getString("UpgradeUtilityPreferences_Proxy_Message"));
		proxyTextLabel.setFont(font);
		proxyTextLabel.setForeground(XeroxColorPalette.BLACK.getColor());
		proxyTextLabel.setPreferredSize(new Dimension(480, 25));
		proxyTextLabel.setMinimumSize(new Dimension(480, 25));
		proxyTextLabel.setMaximumSize(new Dimension(480, 25));
		proxyTextPanel = new JPanel();
		proxyTextPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		proxyTextPanel.add(proxyTextLabel);
		proxyTextPanel.setPreferredSize(new Dimension(480, 25));
		proxyTextPanel.setMinimumSize(new Dimension(480, 25));
		proxyTextPanel.setMaximumSize(new Dimension(480, 25));

		// Add type of proxy button;
		noProxyRadioButton = new JRadioButton(Messages.getString("UpgradeUtilityPreferences_Proxy_NoProxy"));
		noProxyRadioButton.setFont(font);
		noProxyRadioButton.setForeground(XeroxColorPalette.GRAY_SHADE60.getColor());
		noProxyRadioButton.setPreferredSize(new Dimension(480, 25));
		noProxyRadioButton.setMinimumSize(new Dimension(480, 25));
		noProxyRadioButton.setMaximumSize(new Dimension(480, 25));
		// No Proxy is selected by default. preferredProxySettings is set to the same label a few
		// lines below so that the state and the UI agree before any event fires.
		noProxyRadioButton.setSelected(true); // set the selection button to No Proxy.
		noProxyRadioButton.setFocusTraversalKeysEnabled(true);
		// Each radio button reports to actionPerformed on this popup, which reads the button's
		// action command to tell them apart.
		noProxyRadioButton.addActionListener(this);
		preferredProxySettings = Messages.getString("UpgradeUtilityPreferences_Proxy_NoProxy");

		systemProxyRadioButton = new JRadioButton(Messages.getString("UpgradeUtilityPreferences_Proxy_SystemProxy"));
		systemProxyRadioButton.setFont(font);
		systemProxyRadioButton.setForeground(XeroxColorPalette.GRAY_SHADE60.getColor());
		systemProxyRadioButton.setPreferredSize(new Dimension(480, 25));
		systemProxyRadioButton.setMinimumSize(new Dimension(480, 25));
		systemProxyRadioButton.setMaximumSize(new Dimension(480, 25));
		systemProxyRadioButton.setFocusTraversalKeysEnabled(true);
		systemProxyRadioButton.addActionListener(this);

		manualProxyRadioButton = new JRadioButton(Messages.getString("UpgradeUtilityPreferences_Proxy_ManualProxy"));
		manualProxyRadioButton.setFont(font);
		manualProxyRadioButton.setForeground(XeroxColorPalette.GRAY_SHADE60.getColor());
		manualProxyRadioButton.setPreferredSize(new Dimension(480, 25));
		manualProxyRadioButton.setMinimumSize(new Dimension(480, 25));
		manualProxyRadioButton.setMaximumSize(new Dimension(480, 25));
		manualProxyRadioButton.setFocusTraversalKeysEnabled(true);
		manualProxyRadioButton.addActionListener(this);

		// The group makes selecting one radio deselect the others, so exactly one proxy mode is
		// selected at a time.
		buttonGroup = new ButtonGroup(); // add all the button in to one group
		buttonGroup.add(noProxyRadioButton);
		buttonGroup.add(systemProxyRadioButton);
		buttonGroup.add(manualProxyRadioButton);

		proxySelection = new JPanel();
		proxySelection.setLayout(new BoxLayout(proxySelection, BoxLayout.Y_AXIS));
		proxySelection.setPreferredSize(new Dimension(400, 97));
		proxySelection.setAlignmentX(2.0f);
		proxySelection.add(noProxyRadioButton);
		// 7-pixel vertical gaps between the radio buttons; these fillers are components too, so
		// the later enable and disable loops also touch such spacers in other panels.
		proxySelection.add(Box.createRigidArea(new Dimension(0, 7)));
		proxySelection.add(systemProxyRadioButton);
		proxySelection.add(Box.createRigidArea(new Dimension(0, 7)));
		proxySelection.add(manualProxyRadioButton);
		proxySelection.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());

		proxySelectionPanel = new JPanel();
		proxySelectionPanel.setPreferredSize(new Dimension(480, 100));
		proxySelectionPanel.setMinimumSize(new Dimension(480, 100));
		proxySelectionPanel.setMaximumSize(new Dimension(480, 100));
		proxySelectionPanel.setLayout(new BoxLayout(proxySelectionPanel, BoxLayout.X_AXIS));
		proxySelectionPanel.add(proxySelection);

		// proxy server Label and text field
		proxyServerLabel = new JLabel(Messages.getString("UpgradeUtilityPreferences_Proxy_ProxyServerLabel"));
		proxyServerLabel.setFont(font);
		proxyServerLabel.setForeground(XeroxColorPalette.GRAY_SHADE60.getColor());
		// The manual-proxy widgets start disabled because No Proxy is the default choice.
		proxyServerLabel.setEnabled(false);
		proxyServerLabelPanel = new JPanel();
		proxyServerLabelPanel.setLayout(new BoxLayout(proxyServerLabelPanel, BoxLayout.X_AXIS));
		proxyServerLabelPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		proxyServerLabelPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		proxyServerLabelPanel.add(proxyServerLabel);
		proxyServerLabelPanel.setPreferredSize(new Dimension(480, 25));
		proxyServerLabelPanel.setMinimumSize(new Dimension(480, 25));
		proxyServerLabelPanel.setMaximumSize(new Dimension(480, 25));

		proxyHostTextField = new XTextField(""); //$NON-NLS-1$
		proxyHostTextField.setFont(font);
		// Keeps the field's existing border and adds 5 pixels of padding top and bottom and 10
		// pixels left and right inside it; the same border is applied to every text field here.
		proxyHostTextField.setBorder(BorderFactory.createCompoundBorder(proxyHostTextField.getBorder(), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
		proxyHostTextField.setPreferredSize(new Dimension(270, 25));
		proxyHostTextField.setMinimumSize(new Dimension(270, 25));
		proxyHostTextField.setMaximumSize(new Dimension(270, 25));
		proxyHostTextField.setFocusTraversalKeysEnabled(true);
		proxyHostTextField.requestFocus();
		// Enabled only while Manual Proxy is selected; see actionPerformed.
		proxyHostTextField.setEnabled(false);

		colonSymbolLabel = new JLabel(Messages.getString("UpgradeUtilityPreferences_Proxy_ColonSymbol"));
		colonSymbolLabel.setFont(font);
		colonSymbolLabel.setForeground(XeroxColorPalette.GRAY_SHADE60.getColor());
		colonSymbolLabel.setEnabled(false);

		proxyPortTextField = new XTextField(""); //$NON-NLS-1$
		proxyPortTextField.setFont(font);
		proxyPortTextField.setBorder(BorderFactory.createCompoundBorder(proxyPortTextField.getBorder(), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
		proxyPortTextField.setPreferredSize(new Dimension(150, 25));
		proxyPortTextField.setMinimumSize(new Dimension(150, 25));
		proxyPortTextField.setMaximumSize(new Dimension(150, 25));
		proxyPortTextField.setFocusTraversalKeysEnabled(true);
		proxyPortTextField.requestFocus();
		proxyPortTextField.setEnabled(false);

		proxyServerPanel = new JPanel();
		proxyServerPanel.setLayout(new BoxLayout(proxyServerPanel, BoxLayout.X_AXIS));
		proxyServerPanel.setPreferredSize(new Dimension(420, 30));
		proxyServerPanel.add(proxyHostTextField);
		proxyServerPanel.add(Box.createRigidArea(new Dimension(7, 0)));
		proxyServerPanel.add(colonSymbolLabel);
		proxyServerPanel.add(Box.createRigidArea(new Dimension(7, 0)));
		proxyServerPanel.add(proxyPortTextField);
		// Disabling the panel itself does not cascade to its children, which is why each child is
		// disabled on its own above and why actionPerformed loops over getComponents().
		proxyServerPanel.setEnabled(false);

		// Proxy authentication check-box
		authenticatedCheckBox = new JCheckBox(Messages.getString("UpgradeUtilityPreferences_Proxy_ProxyServerAuthentication")); //$NON-NLS-1$
		authenticatedCheckBox.setFont(font);
		authenticatedCheckBox.setForeground(XeroxColorPalette.GRAY_SHADE60.getColor());
		authenticatedCheckBox.setPreferredSize(new Dimension(430, 25));
		authenticatedCheckBox.setMinimumSize(new Dimension(430, 25));
		authenticatedCheckBox.setMaximumSize(new Dimension(430, 25));
		// The checkbox also reports to actionPerformed; there it toggles the user name and
		// password rows, but only while Manual Proxy is selected.
		authenticatedCheckBox.addActionListener(this);
		// Starts disabled and becomes enabled only when the Manual radio is chosen.
		authenticatedCheckBox.setEnabled(false);
		authenticatedCheckBoxPanel = new JPanel();
		authenticatedCheckBoxPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		authenticatedCheckBoxPanel.add(authenticatedCheckBox);
		authenticatedCheckBoxPanel.setPreferredSize(new Dimension(430, 25));
		authenticatedCheckBoxPanel.setMinimumSize(new Dimension(430, 25));
		authenticatedCheckBoxPanel.setMaximumSize(new Dimension(430, 25));

		// User Label
		userNameLabel = new JLabel(Messages.getString("UpgradeUtilityPreferences_Proxy_User"));
		userNameLabel.setFont(font);
		userNameLabel.setForeground(XeroxColorPalette.GRAY_SHADE60.getColor());
		userNameLabel.setEnabled(false);

		userNameTextField = new XTextField("");
		userNameTextField.setFont(font);
		userNameTextField.setBorder(BorderFactory.createCompoundBorder(userNameTextField.getBorder(), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
		userNameTextField.setPreferredSize(new Dimension(300, 25));
		userNameTextField.setMinimumSize(new Dimension(300, 25));
		userNameTextField.setMaximumSize(new Dimension(300, 25));
		userNameTextField.setFocusTraversalKeysEnabled(true);
		userNameTextField.requestFocus();
		userNameTextField.setEnabled(false);

		userNamePanel = new JPanel();
		userNamePanel.setLayout(new BoxLayout(userNamePanel, BoxLayout.X_AXIS));
		userNamePanel.setPreferredSize(new Dimension(400, 30));
		userNamePanel.setMinimumSize(new Dimension(400, 30));
		userNamePanel.setMaximumSize(new Dimension(400, 30));
		userNamePanel.add(Box.createRigidArea(new Dimension(7, 0)));
		userNamePanel.add(userNameLabel);
		userNamePanel.add(Box.createRigidArea(new Dimension(7, 0)));
		userNamePanel.add(userNameTextField);
		userNamePanel.add(Box.createRigidArea(new Dimension(7, 0)));

		// Password Label
		passwordLabel = new JLabel(Messages.getString("UpgradeUtilityPreferences_Proxy_Password"));
		passwordLabel.setFont(font);
		passwordLabel.setForeground(XeroxColorPalette.GRAY_SHADE60.getColor());
		passwordLabel.setEnabled(false);

		passwordTextField = new XPasswordField("");
		// Masks typed characters with asterisks; the text is read back with getPassword() as a
		// char array.
		passwordTextField.setEchoChar('*');
		passwordTextField.setFont(font);
		passwordTextField.setBorder(BorderFactory.createCompoundBorder(passwordTextField.getBorder(), BorderFactory.createEmptyBorder(5, 10, 5, 10)));
		passwordTextField.setPreferredSize(new Dimension(300, 25));
		passwordTextField.setMinimumSize(new Dimension(300, 25));
		passwordTextField.setMaximumSize(new Dimension(300, 25));
		passwordTextField.setFocusTraversalKeysEnabled(true);
		passwordTextField.requestFocus();
		passwordTextField.setEnabled(false);

		passwordPanel = new JPanel();
		passwordPanel.setLayout(new BoxLayout(passwordPanel, BoxLayout.X_AXIS));
		passwordPanel.setPreferredSize(new Dimension(400, 30));
		passwordPanel.setMinimumSize(new Dimension(400, 30));
		passwordPanel.setMaximumSize(new Dimension(400, 30));
		passwordPanel.add(Box.createRigidArea(new Dimension(7, 0)));
		passwordPanel.add(passwordLabel);
		passwordPanel.add(Box.createRigidArea(new Dimension(9, 0)));
		passwordPanel.add(passwordTextField);
		passwordPanel.add(Box.createRigidArea(new Dimension(7, 0)));

		// Add button in preferences dialog box
		cancelButton = new XButton(Messages.getString("UpgradeUtilityPreferences_Proxy_Cancel"), XButton.Theme.BlueOnGrayNoBorder);
		// Neither button takes focus, and both are wired with a MouseListener rather than an
		// ActionListener, so they respond to mouse clicks through mouseClicked only.
		cancelButton.setFocusable(false);
		cancelButton.setForeground(XeroxColorPalette.BLUE.getColor());
		cancelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		cancelButton.setPreferredSize(new Dimension(50, 37));
		cancelButton.setMinimumSize(new Dimension(50, 37));
		cancelButton.setMaximumSize(new Dimension(50, 37));
		cancelButton.setEnabled(true);
		// Cancel and Save are the only components registered with this MouseListener, so
		// mouseClicked sees no other sources.
		cancelButton.addMouseListener(this);

		saveButton = new XButton(Messages.getString("UpgradeUtilityPreferences_Proxy_Save"), XButton.Theme.WhiteOnBlue);
		saveButton.setFocusable(false);
		saveButton.setFont(font);
		saveButton.setBorder(BorderFactory.createEmptyBorder());
		saveButton.setPreferredSize(new Dimension(95, 37));
		saveButton.setMinimumSize(new Dimension(95, 37));
		saveButton.setMaximumSize(new Dimension(95, 37));
		saveButton.setEnabled(true);
		saveButton.addMouseListener(this);

		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		// 300-pixel leading gap pushes Cancel and Save toward the right edge of the row.
		buttonPanel.add(Box.createRigidArea(new Dimension(300, 27)));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(30, 27)));
		buttonPanel.add(saveButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(15, 0)));

		// Add full panel for preferences dialog box
		mainPanel = new JPanel();
		// Replaces the dialog's content pane, so everything shown sits inside mainPanel with its
		// rounded border and gray background.
		this.setContentPane(mainPanel);
		mainPanel.setBorder(new RoundBorder(XeroxColorPalette.GRAY_SHADE60.getColor(), XeroxColorPalette.GRAY_TINT10.getColor(), 10, 10));
		mainPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		mainPanel.setPreferredSize(new Dimension(500, 470));
		mainPanel.setMinimumSize(new Dimension(500, 470));
		mainPanel.setMaximumSize(new Dimension(500, 470));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(titlePanel);
		// Fixed-height rigid areas of 5, 7 or 10 pixels give the vertical spacing between rows in
		// this Y_AXIS box.
		mainPanel.add(Box.createRigidArea(new Dimension(275, 10)));
		mainPanel.add(deviceInfoPanel);
		mainPanel.add(versionPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275, 10)));
		mainPanel.add(proxyTextPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275, 7)));
		mainPanel.add(proxySelectionPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275, 7)));
		mainPanel.add(proxyServerLabelPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275, 7)));
		mainPanel.add(proxyServerPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275, 7)));
		mainPanel.add(authenticatedCheckBoxPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275, 5)));
		mainPanel.add(userNamePanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275, 5)));
		mainPanel.add(passwordPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275, 10)));
		mainPanel.add(buttonPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(275, 10)));

		// Set the overall size
		this.pack();
		// Centres the packed popup over its parent component; for a null parent, Window centres it
		// on the screen.
		this.setLocationRelativeTo(this.getParent());

	}

	/**
	 * Handles the three radio buttons and the authentication checkbox. Leaving Manual Proxy
	 * disables and clears every manual widget, and choosing Manual enables the host, port and
	 * checkbox rows. The checkbox shows or hides the credential rows only while Manual is
	 * selected. Each event ends with pack and repaint so the layout picks up the enabled state.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() instanceof JRadioButton) {
			JRadioButton radioButton = (JRadioButton) e.getSource();

			// No action command is set on these buttons, so AbstractButton returns the button
			// text, which is the same message string used as its label; that is why it can be
			// compared with Messages.getString.
			String selectedProxySettings = radioButton.getActionCommand();
			// System Proxy and No Proxy share one path: all manual widgets, including spacers, are
			// disabled, and the values are then cleared below.
			if (selectedProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_SystemProxy")) || selectedProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_NoProxy"))) {
				preferredProxySettings = selectedProxySettings;
				List<Component> proxyServerLabelPanelComponents = Arrays.asList(proxyServerLabelPanel.getComponents());
				for (Component component : proxyServerLabelPanelComponents) {
					component.setEnabled(false);
				}
				List<Component> proxyServerPanelComponents = Arrays.asList(proxyServerPanel.getComponents());
				for (Component component : proxyServerPanelComponents) {
					component.setEnabled(false);
				}
				List<Component> authenticatedCheckBoxPanelComponents = Arrays.asList(authenticatedCheckBoxPanel.getComponents());
				for (Component component : authenticatedCheckBoxPanelComponents) {
					component.setEnabled(false);
				}
				List<Component> userNamePanelComponents = Arrays.asList(userNamePanel.getComponents());
				for (Component component : userNamePanelComponents) {
					component.setEnabled(false);
				}
				List<Component> passwordPanelComponents = Arrays.asList(passwordPanel.getComponents());
				for (Component component : passwordPanelComponents) {
					component.setEnabled(false);
				}
				// Clearing the checkbox and the text means a later switch back to Manual starts
				// with empty fields and with the credential rows disabled.
				authenticatedCheckBox.setSelected(false);
				proxyHostTextField.setText("");
				proxyPortTextField.setText("");
				userNameTextField.setText("");
				passwordTextField.setText("");
			} else if (selectedProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_ManualProxy"))) {
				// Only the server and checkbox rows are enabled here. The user name and password
				// rows stay disabled until the checkbox is ticked, and it was cleared when Manual
				// was last left.
				preferredProxySettings = selectedProxySettings;
				List<Component> proxyServerLabelPanelComponents = Arrays.asList(proxyServerLabelPanel.getComponents());
				for (Component component : proxyServerLabelPanelComponents) {
					component.setEnabled(true);
				}
				List<Component> proxyServerPanelComponents = Arrays.asList(proxyServerPanel.getComponents());
				for (Component component : proxyServerPanelComponents) {
					component.setEnabled(true);
				}
				List<Component> authenticatedCheckBoxPanelComponents = Arrays.asList(authenticatedCheckBoxPanel.getComponents());
				for (Component component : authenticatedCheckBoxPanelComponents) {
					component.setEnabled(true);
				}
			}
			// Choosing No Proxy turns off system proxies in the JVM at once, before Save or
			// Cancel; choosing System Proxy sets the property to true only on Save.
			if (selectedProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_NoProxy"))) {
				System.setProperty("java.net.useSystemProxies", "false");
			}
			// Re-lays out and redraws the popup after the enabled states change.
			pack();
			repaint();
		} else if (e.getSource() == authenticatedCheckBox) {
			// The checkbox can only be clicked while enabled, which happens only under Manual, but
			// this check also guards against the stored mode being something else.
			if (preferredProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_ManualProxy"))) {
				if (authenticatedCheckBox.isSelected()) {
					List<Component> userNamePanelComponents = Arrays.asList(userNamePanel.getComponents());
					for (Component component : userNamePanelComponents) {
						component.setEnabled(true);
					}
					List<Component> passwordPanelComponents = Arrays.asList(passwordPanel.getComponents());
					for (Component component : passwordPanelComponents) {
						component.setEnabled(true);
					}
				} else {
					List<Component> userNamePanelComponents = Arrays.asList(userNamePanel.getComponents());
					for (Component component : userNamePanelComponents) {
						component.setEnabled(false);
					}
					List<Component> passwordPanelComponents = Arrays.asList(passwordPanel.getComponents());
					for (Component component : passwordPanelComponents) {
						component.setEnabled(false);
					}
					// Unticking clears the credentials so they cannot reach the ProxyServerInfo
					// built on Save.
					userNameTextField.setText("");
					passwordTextField.setText("");
				}
			}
			pack();
			repaint();
		}
	}

	/**
	 * After validation, mouseClicked builds the fetching popup, starts a worker that applies the
	 * proxy choice and downloads the EULA, closes this popup and opens the fetching popup. The
	 * worker branches on the click source. A Save with No Proxy or System Proxy skips validation
	 * entirely.
	 */
	@Override
	public void mouseClicked(final MouseEvent e) {
		// Save with a manual proxy whose required fields are not all filled keeps this popup open:
		// the first empty field, in the order host, port, user name, password, gets focus.
		if (e.getSource() == saveButton && preferredProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_ManualProxy"))) {
			if (proxyHostTextField.getText().isEmpty()) {
				proxyHostTextField.requestFocus();
				return;
			} else if (proxyPortTextField.getText().isEmpty()) {
				proxyPortTextField.requestFocus();
				return;
			} else if (authenticatedCheckBox.isSelected() && userNameTextField.getText().isEmpty()) {
				userNameTextField.requestFocus();
				return;
			} else if (authenticatedCheckBox.isSelected() && passwordTextField.getPassword().length == 0) {
				passwordTextField.requestFocus();
				return;
			}
		}
		// Created before the worker so that the worker can close the same instance when the
		// download finishes.
		final FetchingSoftwareInformationPopup fetchingSoftwareInformationPopup = new FetchingSoftwareInformationPopup(ckupgrade, "Version:" + ckupgrade.getToolVersion());
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				// Cancel keeps any proxy info already stored on ConnectKeyUpgrade. It stores a No
				// Proxy record only when none exists, so that a first run ends with a defined
				// setting.
				if (e.getSource() == cancelButton) {
					if (ConnectKeyUpgrade.getProxyServerInfo() == null) {
						preferredProxySettings = Messages.getString("UpgradeUtilityPreferences_Proxy_NoProxy");
						proxyServerInfo = new ProxyServerInfo("", "", "", "", false, preferredProxySettings);
						ConnectKeyUpgrade.setProxyServerInfo(proxyServerInfo);
					}
					// If any proxy radio other than No Proxy is selected, proxy settings are
					// passed through Util.setOrUnsetHttpProxySettings(false). Otherwise system
					// proxies and both proxySet flags are switched off in the JVM system
					// properties.
					if (!noProxyRadioButton.isSelected()) {
						Util.setOrUnsetHttpProxySettings(false);
					} else {
						System.setProperty("java.net.useSystemProxies", "false");
						System.getProperties().put("http.proxySet", "false");
						System.getProperties().put("https.proxySet", "false");
					}
					// The EULA location comes from the auto-download properties held by Util,
					// under the key EULA_DownloadURL.
					String eulaDownloadURL = Util.autoDownloadDetailsProperties.getProperty("EULA_DownloadURL");
					// On Cancel, the last argument is simply whether No Proxy is selected; the
					// result is kept in isEULADownloaded.
					isEULADownloaded = DownloadEula.getEULAFile(ckupgrade.getJarLocation(), eulaDownloadURL, proxyServerInfo, noProxyRadioButton.isSelected());
					// Called after every EULA download, in both branches, setting DownloadEula's
					// redirects value back to 0.
					DownloadEula.setRedirects(0);
					logger.info("isEULADownloaded: " + isEULADownloaded);
					// Passes the download result to the owner so that later steps can see whether
					// the EULA is available.
					ckupgrade.setEULADownloaded(isEULADownloaded);
					// On the event thread, so never before the fetching popup has opened.
					SwingUtilities.invokeAndWait(fetchingSoftwareInformationPopup::close);
					close();
				} else if (e.getSource() == saveButton) {
					// These checks repeat the ones made in mouseClicked. When all the required
					// fields are filled, the else branch stores the manual proxy details globally.
					if (preferredProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_ManualProxy"))) {
						if (proxyHostTextField.getText().isEmpty()) {
							proxyHostTextField.requestFocus();
						} else if (proxyPortTextField.getText().isEmpty()) {
							proxyPortTextField.requestFocus();
						} else if (authenticatedCheckBox.isSelected() && (userNameTextField.getText().isEmpty() || passwordTextField.getPassword().length == 0)) {
							if (userNameTextField.getText().isEmpty()) {
								userNameTextField.requestFocus();
							} else if (passwordTextField.getPassword().length == 0) {
								passwordTextField.requestFocus();
							}
						} else {
							// The user name and password are empty strings when authentication is
							// off, because unticking the checkbox cleared both fields.
							proxyServerInfo = new ProxyServerInfo(proxyHostTextField.getText(), proxyPortTextField.getText(), userNameTextField.getText(), new String(passwordTextField.getPassword()),
									authenticatedCheckBox.isSelected(), preferredProxySettings);
							ConnectKeyUpgrade.setProxyServerInfo(proxyServerInfo);
							close();
						}
					} else if (preferredProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_SystemProxy"))) {
						// System Proxy stores an empty record tagged with its label and enables
						// java.net.useSystemProxies, so the JVM uses the operating system's proxy
						// settings.
						proxyServerInfo = new ProxyServerInfo("", "", "", "", false, preferredProxySettings);
						ConnectKeyUpgrade.setProxyServerInfo(proxyServerInfo);
						System.setProperty("java.net.useSystemProxies", "true");
						close();
					} else if (preferredProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_NoProxy"))) {
						// No Proxy stores an empty record and disables system proxies; the popup
						// is closed by the shared close after the download below.
						proxyServerInfo = new ProxyServerInfo("", "", "", "", false, preferredProxySettings);
						ConnectKeyUpgrade.setProxyServerInfo(proxyServerInfo);
						System.setProperty("java.net.useSystemProxies", "false");
					}
					String eulaDownloadURL = Util.autoDownloadDetailsProperties.getProperty("EULA_DownloadURL");
					// The last argument is true when No Proxy is selected or when the
					// authentication box is ticked. For example, Manual without authentication
					// gives false, and System Proxy gives false because the checkbox was cleared
					// when System was chosen.
					isEULADownloaded = DownloadEula.getEULAFile(ckupgrade.getJarLocation(), eulaDownloadURL, proxyServerInfo, (noProxyRadioButton.isSelected() ? true : authenticatedCheckBox.isSelected() ? true
							: false));
					DownloadEula.setRedirects(0);
					logger.info("isEULADownloaded: " + isEULADownloaded);
					ckupgrade.setEULADownloaded(isEULADownloaded);
					// After a failed download, the proxy settings are passed through
					// Util.setOrUnsetHttpProxySettings(false), as on Cancel with a proxy selected.
					if (!isEULADownloaded) {
						Util.setOrUnsetHttpProxySettings(false);
					}
					// On the event thread, so never before the fetching popup has opened.
					SwingUtilities.invokeAndWait(fetchingSoftwareInformationPopup::close);
					close();
				}
				// The worker produces no value; its only outputs are the side effects on
				// ConnectKeyUpgrade, the system properties and the two popups.
				return null;
			}
		};

		// The worker starts first and runs off the event thread. This popup then closes, and the
		// fetching popup opens in the same event-thread handler, ahead of any close the worker
		// queues with invokeAndWait.
		worker.execute();
		close();
		fetchingSoftwareInformationPopup.open();
	}

	/**
	 * The remaining MouseListener methods are required by the interface and left empty, because
	 * only clicks matter here.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
