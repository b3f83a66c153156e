/*
 * Builds and drives the main window of a multi-step upgrade wizard: the user adds devices by hand
 * or from a CSV file, locates upgrade files, chooses install options, starts parallel upgrades and
 * saves a CSV report. A single currentStep field drives the wizard. The enterStep methods and
 * setCurrentStep move it forward, and the shared Next button, the multi-purpose addDevicesButton
 * and the device filter combo all branch on it. Two lists run in parallel: ipAddressBodyPanel
 * holds one row panel per device and upgradeList holds one Upgrade per device, and they are joined
 * by IP string through getIPAddressBodyPanelByIp and getUpgradeByIp. Popups receive this frame and
 * call back into its public getters, setters and step methods. Static fields carry settings that
 * other classes read, such as protocol, proxy, automatic-download flags and the missing-file maps.
 */
package com.cymelia.dsupgrade;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

import com.cymelia.dsupgrade.XButton.Theme;

@SuppressWarnings("serial")
public class ConnectKeyUpgrade 
	extends JFrame {
	/**
	 * Public and mutable; while true, getSelectedProtocol returns HTTP whatever protocol holds.
	 */
	public static boolean DEV_MODE = false;
    public static final String HTTPS = "https://";
    public static final String HTTP = "http://";
    public static final Logger logger = Logger.getLogger(ConnectKeyUpgrade.class);
    /**
     * Step codes compared with currentStep, numbered in wizard order. enterStepOne sets
     * ADD_DEVICES, enterStepTwo sets DLMS_FOUND, enterStepThree sets PRE_UPGRADE, enterUpdateStep
     * sets UPDATING, and enterStepFive or setCurrentStep(FINISH) sets FINISH.
     */
    private final int ADD_DEVICES       = 0;
    private final int DLMS_FOUND        = 1;
    private final int PRE_UPGRADE       = 2;
    private final int UPDATING          = 3;
    private final int FINISH            = 4;

    
    //Panels
    private JComboBox<String> deviceComboBox;
    private JPanel centerPanel;
    private JPanel comboBoxAndStepLabelsPanel;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    /**
     * Both fonts come from the font loaders below and are null if the resource fails to parse or
     * read, so every setFont call here may receive null.
     */
    private Font font;
    private Font glyphFont;
    private boolean allTcpIpSettingsEnabled = true;
    private JLabel modelLabel;
    private JLabel initialVersionLabel;
    private JLabel statusLabel;
    /**
     * No method in this class reassigns this private field, so getSelectedProtocol yields HTTPS
     * unless DEV_MODE is set.
     */
    private static String protocol = HTTPS;
    
    /**
     * The container that actually shows the rows; it is separate from the ipAddressBodyPanel list,
     * so adding or removing a row means updating both.
     */
    private JPanel deviceList;
    private XButton nextButton;
    private JComboBox<String> addDeviceComboBox;
    private XButton addDevicesButton;
    private XButton manageUpgradeFilesButton;
    /**
     * Row panels in creation order; their positions give the 1-based labels set by
     * resetIndexLabels and the index used by addDeviceAction.
     */
    private ArrayList<IPAddressBodyPanel> ipAddressBodyPanel = new ArrayList<IPAddressBodyPanel>();
    /**
     * addUpgrade, getUpgradeByIp and allUpgradesScanned lock on this list while touching it; the
     * other loops over it here do not.
     */
    private ArrayList<Upgrade> upgradeList = new ArrayList<Upgrade>();
    /**
     * Shares the list object held by Configuration.productsList rather than building its own.
     */
    public static List<ProductDetails> productsList=Configuration.productsList;
    
    /**
     * Position in ipAddressBodyPanel where addDeviceAction expects the next new row; it equals the
     * row count after each completed add.
     */
    private int index = 0;
    
    private JScrollPane deviceScrollPane;
    private int currentStep = 0;

    /* Step variables */
    private boolean allDLMSFound = true;
    
    private JPanel modelPanel;
    private JPanel initialVersionPanel;
    private JPanel statusPanel;
    private UpgradeInfoPopup upgradeInfo;
    
    //Upgrade error displays
    private int devicesDone = 0;
    private int devicesDoneWithError = 0;
    
    /**
     * Read by startUpgrade as the thread-pool size and as the count after which waitingToContinue
     * is raised, so it must be set before the upgrade starts.
     */
    private int maxMachineUpdates = 5;
    private ExecutorService threadPool;
    
    /**
     * Set to true by startUpgrade once more devices are started than maxMachineUpdates allows.
     */
    boolean waitingToContinue;
    
    /**
     * Folder holding upgrade files; handed to ChooseUpgradeFolder so the chooser opens at the last
     * choice.
     */
    private File                     dlmDirectory = null;
    /**
     * Report file and its writer, both reassigned by each writeErrorReport call.
     */
    private File							errorReport;
    private BufferedWriter					bf;
    
    private AddDevicePopup newDeviceDialog;
    private EditDevicePopup editDeviceDialog;
    
    private ImportOrEnterPopup upgradeUtilityPreferencesPopup;
    private ImportOrEnterPopup importOrEnterPopup;
    private DeviceConnectedErrorPopup deviceConnectedErrorPopup;
    private DLMInfoPopup dlmInfoPopup;
    /**
     * Instance list of unique product types, separate from the static productsList above; the add,
     * delete and get methods below work on it directly.
     */
    private List<ProductDetails> productList=new ArrayList<ProductDetails>(); 
	
	private ImportCsvPopup importCsvPopup;
	private boolean installWebletsCheckBox;
	private String importCsvFilePath;
	private String upgradeFolderPath;
	
	/**
	 * Canonical form of the current working directory, or null if resolving it failed.
	 */
	private String path;
	
	private XButton infoAndProxySettingsButton;
	private String upgradeReportPath;
	/**
	 * Despite the name, it holds the working directory that setJarLocation resolves from ".", not
	 * the folder of an archive.
	 */
	private String jarLocation;
	/**
	 * When false, writeErrorReport writes each device's password into the report; when true, the
	 * password column is left empty.
	 */
	private boolean isPasswordRequiredInReport;
	
	private String toolVersion;
	/**
	 * Set to true by resetTheTcpIpAndUpgradeChecks and readable or clearable by other classes
	 * through isResetDone and setResetDone.
	 */
	private boolean isResetDone;

	private boolean isBuiltInAppsRequired;
	/**
	 * Raised by the Next handler as soon as any listed device has a successful login, then passed
	 * to DeviceConnectedErrorPopup.
	 */
	protected boolean atLeastOneSuccessfulMachineAvaiable;
	/**
	 * A boxed Boolean; validateAutoSupport unboxes it, so setEULADownloaded must give it a value
	 * before that method runs.
	 */
	private Boolean isEULADownloaded;
	/**
	 * Built by validateAutoSupport as the working folder plus the EULA file name.
	 */
	private String eulaFilePath;
	private ToolInformationPopup userAcceptancePopup;
	private UserAgreementScreen userAgreementScreen;


	/**
	 * If true, the tool will run in automatic mode, meaning that the tool automatically downloads files where
	 * enabled.
	 *
	 */
	private static boolean isAutomatic;
	
    
	/**
     * If the value is true, the tool allows user to select automatic download of required upgrade files.
     */
	private static boolean isAutoSupported;
	
	/**
	 * to hold proxy server information
	 */
	private static ProxyServerInfo proxyServerInfo;
	
	/**
	 * Indicates whether tool is permitted to modify the settings on the device.
	 */
	private static boolean isChangingDeviceSettingsAllowed;
	
	/**
	 * Indicates whether EULA is accepted.
	 */
	private static boolean isEULAAccepted;
	
	/**
	 * One proxy instance shared by every caller of getRemoteServicesProxy.
	 */
	private static RemoteServicesProxyIFImpl remoteServicesProxy = new RemoteServicesProxyIFImpl();
	
	/**
	 * Static maps keyed by string; their setters swap the whole map, while clearMissingProductDLMs
	 * empties the current one in place.
	 */
	private static Map<String, String> missingProductDLMs = new HashMap<String, String>();

	private static Map<String, String> missingProductRCPatches = new HashMap<String, String>();

	/**
	 * Static counter raised by addToNoOfDevicesRequiredFiles and set back to zero by
	 * reIntializeNoOfDevicesRequiredFiles.
	 */
	private static int noOfDevicesRequiredFiles = 0;
	
	/**
	 * The order matters. The working folder is resolved first, addMainPanel then creates every
	 * component, and only after that can setListeners attach handlers to them, because the buttons
	 * and combos are still null before addMainPanel runs. Finally, closing the window is made to
	 * end the whole process.
	 */
	public ConnectKeyUpgrade(String toolVersion){
		super(Messages.getString("ConnectKeyUpgrade_FrameTitle"));
		setJarLocation();
		setToolVersion(toolVersion);
		addMainPanel();
		setListeners();
		setCloseFrame();
	}
	
	/**
	 * Lays out a header row of column titles, a scrolling device list and a bottom button bar,
	 * shows the frame, and then opens the user agreement screen over it.
	 */
	public void addMainPanel(){
		font = getXeroxSansFont(15, Font.BOLD);
		glyphFont = getGlyphFont(15, Font.PLAIN);
		// The frame size is fixed and cannot be changed, so the hard-coded widths of the header
		// columns and spacers stay lined up with the device rows below them.
		setSize(1121, 625);
    	setResizable(false);
        setLocationRelativeTo(null);
        // setCloseFrame later adds a listener that calls System.exit on closing, so the dispose
        // setting does not decide what happens on close.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
        infoAndProxySettingsButton = new XButton(Messages.getString("ConnectKeyUpgrade_utilityPreferrenceButton"), XButton.Theme.BlueOnWhite);
		infoAndProxySettingsButton.setFont(glyphFont);
		infoAndProxySettingsButton.setPreferredSize(new Dimension(30, 44));
		infoAndProxySettingsButton.setMaximumSize(new Dimension(30, 44));
		infoAndProxySettingsButton.setMinimumSize(new Dimension(30, 44));
		infoAndProxySettingsButton.setFocusPainted(false);
		infoAndProxySettingsButton.setBorder(new RoundBorder(XeroxColorPalette.WHITE.getColor(),XeroxColorPalette.BLUE_SHADE30.getColor() , 10, 10));
		// Opens an information popup whose text is the localized frame title followed by a newline
		// and the tool version.
		infoAndProxySettingsButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				FetchingSoftwareInformationPopup softwareInfo=new FetchingSoftwareInformationPopup(ConnectKeyUpgrade.this, Messages.getString("ConnectKeyUpgrade_FrameTitle")+"\nVersion:"+getToolVersion());
				softwareInfo.open();
			}
		});
		
        // Filter over the rows. The item listener in setListeners compares texts from the same
        // Messages keys used here, so the item labels and those comparisons must stay in step.
        deviceComboBox = new XComboBox(this);
        deviceComboBox.addItem(Messages.getString("ConnectKeyUpgrade_ShowAllDevices"));
        deviceComboBox.addItem(Messages.getString("ConnectKeyUpgrade_SuccessfulDevices"));
        deviceComboBox.addItem(Messages.getString("ConnectKeyUpgrade_UnsuccessfulDevices"));
        deviceComboBox.setPreferredSize(new Dimension(250,47));
        deviceComboBox.setMaximumSize(new Dimension(250,47));
        deviceComboBox.setMinimumSize(new Dimension(250,47));
        

        modelLabel = new JLabel(Messages.getString("ConnectKeyUpgrade_Model"));
        modelLabel.setBackground(XeroxColorPalette.WHITE.getColor());
        modelLabel.setEnabled(true);
        modelLabel.setFont(font);
        
        modelPanel = new JPanel();
        // The column labels and their panels get identical fixed sizes, so BoxLayout neither grows
        // nor shrinks them.
        modelLabel.setMinimumSize(new Dimension(50,50));
        modelLabel.setMaximumSize(new Dimension(50,50));
        modelLabel.setPreferredSize(new Dimension(50,50));
        modelPanel.setBackground(XeroxColorPalette.WHITE.getColor());
        modelPanel.setLayout(new BoxLayout(modelPanel, BoxLayout.X_AXIS));
        modelPanel.setMinimumSize(new Dimension(50,50));
        modelPanel.setMaximumSize(new Dimension(50,50));
        modelPanel.setPreferredSize(new Dimension(50,50));
        modelPanel.add(Box.createHorizontalGlue());
        modelPanel.add(modelLabel);
        modelPanel.add(Box.createHorizontalGlue());
        
        initialVersionLabel = new JLabel(Messages.getString("ConnectKeyUpgrade_Version"));
        initialVersionLabel.setBackground(XeroxColorPalette.WHITE.getColor());
        initialVersionLabel.setEnabled(true);
        initialVersionLabel.setFont(font);
        
        initialVersionPanel = new JPanel();
        initialVersionLabel.setMinimumSize(new Dimension(70, 50));
        initialVersionLabel.setMaximumSize(new Dimension(70, 50));
        initialVersionLabel.setPreferredSize(new Dimension(70, 50));
        initialVersionPanel.setBackground(XeroxColorPalette.WHITE.getColor());
        initialVersionPanel.setLayout(new BoxLayout(initialVersionPanel, BoxLayout.X_AXIS));
        initialVersionPanel.setMinimumSize(new Dimension(70, 50));
        initialVersionPanel.setMaximumSize(new Dimension(70, 50));
        initialVersionPanel.setPreferredSize(new Dimension(70, 50));
        initialVersionPanel.add(Box.createHorizontalGlue());
        initialVersionPanel.add(initialVersionLabel);
        initialVersionPanel.add(Box.createHorizontalGlue());
        
        statusLabel = new JLabel(Messages.getString("ConnectKeyUpgrade_Status"));
        statusLabel.setBackground(XeroxColorPalette.WHITE.getColor());
        statusLabel.setEnabled(true);
        statusLabel.setFont(font);

        statusPanel = new JPanel();
        statusPanel.setMinimumSize(new Dimension(120, 50));
        statusPanel.setMaximumSize(new Dimension(120, 50));
        statusPanel.setPreferredSize(new Dimension(120, 50));
        statusPanel.setBackground(XeroxColorPalette.WHITE.getColor());
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
        statusPanel.add(statusLabel);
        statusPanel.add(Box.createHorizontalGlue());
        
        //ComboBox, Step Indicator Panel
        comboBoxAndStepLabelsPanel = new JPanel();
        // The rigid spacers of 10, 10, 15, 140 and 110 pixels place the model, version and status
        // titles above the matching fields of each device row.
        comboBoxAndStepLabelsPanel.setOpaque(true);
        comboBoxAndStepLabelsPanel.setBackground(XeroxColorPalette.WHITE.getColor());
        comboBoxAndStepLabelsPanel.setLayout(new BoxLayout(comboBoxAndStepLabelsPanel, BoxLayout.X_AXIS));
        comboBoxAndStepLabelsPanel.add(Box.createRigidArea(new Dimension(10,60)));
        comboBoxAndStepLabelsPanel.add(infoAndProxySettingsButton);
        comboBoxAndStepLabelsPanel.add(Box.createRigidArea(new Dimension(10,60)));
        comboBoxAndStepLabelsPanel.add(deviceComboBox);
        comboBoxAndStepLabelsPanel.add(Box.createRigidArea(new Dimension(15,60)));
        comboBoxAndStepLabelsPanel.add(modelPanel);
        comboBoxAndStepLabelsPanel.add(Box.createRigidArea(new Dimension(140,60)));
        comboBoxAndStepLabelsPanel.add(initialVersionPanel);
        comboBoxAndStepLabelsPanel.add(Box.createRigidArea(new Dimension(110,60)));
        comboBoxAndStepLabelsPanel.add(statusPanel);
        comboBoxAndStepLabelsPanel.add(Box.createHorizontalGlue());
        
        //Devices List Panel
        deviceList = new JPanel();
        deviceList.setBorder(BorderFactory.createEmptyBorder());
        deviceList.setMinimumSize(new Dimension(1080,200));
        deviceList.removeAll();
        deviceList.setBackground(XeroxColorPalette.WHITE.getColor());
        deviceList.setLayout(new BoxLayout(deviceList, BoxLayout.Y_AXIS));
        // The vertical scroll bar is always shown, and each wheel or arrow step moves 16 pixels
        // instead of the default single pixel.
        deviceScrollPane = new JScrollPane();
        deviceScrollPane.getVerticalScrollBar().setUI(new CustomScrollBarUI());
        deviceScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        deviceScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        deviceScrollPane.setMinimumSize(new Dimension(1120, 465));
        deviceScrollPane.setPreferredSize(new Dimension(1120, 465));
        deviceScrollPane.setMaximumSize(new Dimension(1120, 465));
        deviceScrollPane.setViewportView(deviceList);
        deviceScrollPane.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, XeroxColorPalette.GRAY.getColor()));
        
        //Center Panel = Combo Box Panel + Devices List Panel
        centerPanel = new JPanel(new BorderLayout());
        // This vertical BoxLayout replaces the BorderLayout given to the constructor, so the
        // header and the list stack top to bottom.
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        centerPanel.add(comboBoxAndStepLabelsPanel);
        centerPanel.add(deviceScrollPane);
        
        // Hidden during device entry. Its label and action change by step: the upgrade folder or
        // automatic download in DLMS_FOUND, install options in PRE_UPGRADE, and report download in
        // FINISH.
        addDevicesButton = new XButton(Messages.getString("ConnectKeyUpgrade_AddDevicesButton"),XButton.Theme.BlueOnGray);
        addDevicesButton.setMinimumSize(new Dimension(145,47));
        addDevicesButton.setPreferredSize(new Dimension(145,47));
        addDevicesButton.setMaximumSize(new Dimension(145,47));
        addDevicesButton.setVisible(false);
        addDevicesButton.setFocusable(false);
        addDevicesButton.setFont(glyphFont);

        manageUpgradeFilesButton = new XButton(Messages.getString("ConnectKeyUpgrade_ManageUpgradeFiles"), XButton.Theme.BlueOnGrayNoBorder);
        manageUpgradeFilesButton.setMinimumSize(new Dimension(170, 47));
        manageUpgradeFilesButton.setPreferredSize(new Dimension(170,47));
        manageUpgradeFilesButton.setMaximumSize(new Dimension(170, 47));
        manageUpgradeFilesButton.setVisible(false);
		manageUpgradeFilesButton.setBorder(BorderFactory.createEmptyBorder());
        manageUpgradeFilesButton.setFocusable(false);
        manageUpgradeFilesButton.setFont(glyphFont);

        // Works as a two-entry menu: index 0 adds one device, index 1 imports a CSV. The listener
        // picks the action by comparing the selected text.
        addDeviceComboBox = new XComboBox(this);
        addDeviceComboBox.insertItemAt(Messages.getString("ConnectKeyUpgrade_AddDevices"), 0);
        addDeviceComboBox.insertItemAt(Messages.getString("ConnectKeyUpgrade_ImportCsv"), 1);
        addDeviceComboBox.setSelectedIndex(0);
        addDeviceComboBox.setMinimumSize(new Dimension(170,47));
        addDeviceComboBox.setPreferredSize(new Dimension(170,47));
        addDeviceComboBox.setMaximumSize(new Dimension(170,47));
        addDeviceComboBox.setVisible(true);
        
        // One button with a different meaning in each step: Next, Start upgrade, Stop upgrade, or
        // Exit, as set by the enterStep methods.
        nextButton = new XButton(Messages.getString("ConnectKeyUpgrade_NextButton"), XButton.Theme.WhiteOnBlue);
        nextButton.setFocusable(false);
        nextButton.setMinimumSize(new Dimension(125,47));
        nextButton.setPreferredSize(new Dimension(125,47));
        nextButton.setMaximumSize(new Dimension(125,47));
        nextButton.setFont(glyphFont);
		nextButton.setBorder(BorderFactory.createEmptyBorder());
        
		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(addDevicesButton);
		buttonPanel.add(addDeviceComboBox);
		buttonPanel.add(Box.createRigidArea(new Dimension(20, 0)));
		buttonPanel.add(manageUpgradeFilesButton);
		buttonPanel.add(Box.createHorizontalGlue());
		
		// A filler that is zero wide and exactly 60 pixels high, fixing the height of the button
		// bar.
		buttonPanel.add(new Box.Filler(new Dimension(0,60), new Dimension(0,60), new Dimension(0,60)));
		
		buttonPanel.add(nextButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		
		//Main Panel = Center Panel + Button Panel
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(centerPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		//Add Main Panel to Frame
		add(mainPanel);
		
		// The frame is shown before the agreement screen is built, so that screen opens over an
		// already visible wizard.
		setVisible(true);
		userAgreementScreen=new UserAgreementScreen(this);
		userAgreementScreen.open();
		// A null cursor makes the frame use its parent's default cursor again.
		setCursor(null);
		
	}
	/**
	 * Attaches every handler. Each handler reads currentStep when it fires, so one control can act
	 * differently in different steps.
	 */
	private void setListeners() {
		// No branch handles DLMS_FOUND, so Next does nothing in that step.
		nextButton.addActionListener(new ActionListener() {
            
			public void actionPerformed(ActionEvent e) {
            	// Checks every device's login. For example, with three devices where one failed,
            	// errorFound and atLeastOneSuccessfulMachineAvaiable both become true and the
            	// error popup opens. With all three logged in, the install options popup opens
            	// instead. With no devices listed, nothing opens.
            	if (currentStep == ADD_DEVICES) {
            		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            		boolean errorFound = false;
            		if (upgradeList.size() > 0) {
            			for (Upgrade upgradeItem : upgradeList) {
                			if (!upgradeItem.getLoginStatus()) {
                    			errorFound = true;
                			}else{
                				atLeastOneSuccessfulMachineAvaiable=true;
                			}
                		}
            			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                		if (errorFound) {
            				deviceConnectedErrorPopup = new DeviceConnectedErrorPopup(ConnectKeyUpgrade.this, currentStep,atLeastOneSuccessfulMachineAvaiable);
            				deviceConnectedErrorPopup.open();
            			} else if (upgradeList.size() > 0) {
            				
            				AdditionalInstallOptionPopup addInstallPopup= new AdditionalInstallOptionPopup(ConnectKeyUpgrade.this);
            				addInstallPopup.open();
            			}
            		}
            	} else if (currentStep == PRE_UPGRADE) {
            		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            		startUpgrade();
            		enterStepFive();
            		setCursor(null);
            	} else if (currentStep == UPDATING) {
            		// Next stays disabled while the stop popup is handled; enterStepFive enables
            		// it again.
            		lockNextButton();
            		StopUpgradeForRemainingDevicesPopup stopUpgradeForRemainingDevicesPopup=new StopUpgradeForRemainingDevicesPopup(ConnectKeyUpgrade.this);
            		stopUpgradeForRemainingDevicesPopup.open();
            	} else if (currentStep == FINISH) {
            		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            		setCursor(null);
        			File folder = new File(jarLocation);
        			
        			File[] fList = folder.listFiles();
        			if (fList != null) {
        				for (File f : fList) {
        					if (f.getName().endsWith(".txt")) {
        						f.delete();
        					} else if (f.getName().endsWith(".xml") && !f.getName().contains("_soap.xml")) {
        						f.delete();
        					}
        				}
        			}
        			ExitConfirmationPopup exitConfirmationPopup=new ExitConfirmationPopup(ConnectKeyUpgrade.this);
        			exitConfirmationPopup.open();
            	}
            }
        });
		
		// Works only while devices are being added; in later steps the menu is hidden and
		// selections are ignored.
		addDeviceComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selection = (String)addDeviceComboBox.getSelectedItem();
				if (currentStep == ADD_DEVICES) {
					if (selection.equals(Messages.getString("ConnectKeyUpgrade_AddDevices"))) {
						addDeviceComboBox.setSelectedItem(Messages.getString("ConnectKeyUpgrade_AddDevices"));
						addDeviceComboBox.setPopupVisible(false);
						addDeviceAction();
						
					} else if (selection.equals(Messages.getString("ConnectKeyUpgrade_ImportCsv"))) {
						addDeviceComboBox.setSelectedItem(Messages.getString("ConnectKeyUpgrade_ImportCsv"));
						importCsvPopup = new ImportCsvPopup(ConnectKeyUpgrade.this);
						addDeviceComboBox.setPopupVisible(false);
						importCsvPopup.open();
					}
				}
			}
		});
		
		// Three separate ifs, each reading currentStep as it stands when that check runs.
		addDevicesButton.addActionListener(new ActionListener() {
            private int result;

			public void actionPerformed(ActionEvent e) {
            	
            	if (currentStep == PRE_UPGRADE) {
            		
            		new AdditionalInstallOptionPopup(ConnectKeyUpgrade.this).open();
            	} 
            	// The label that enterStepTwo placed on the button selects the flow: choosing a
            	// folder by hand or confirming an automatic download.
            	if (currentStep == DLMS_FOUND) {
            		XButton button = (XButton)e.getSource();
            		String buttonText = button.getText();
            		if (buttonText.equals(Messages.getString("ConnectKeyUpgrade_UpgradeFolder"))) {
            			ChooseUpgradeFolderConfirmationPopup confirmationPopup=new ChooseUpgradeFolderConfirmationPopup(ConnectKeyUpgrade.this);
            			confirmationPopup.open();
            			
            		} else if (buttonText.equals(Messages.getString("ConnectKeyUpgrade_AutomaticallyGetFiles"))) {

            			AutomaticDownloadConfirmationPopup automaticDownloadConfirmationPopup = new AutomaticDownloadConfirmationPopup(ConnectKeyUpgrade.this);
            			automaticDownloadConfirmationPopup.open();
            		}
            	} 
            	// The save dialog opens at the last saved report path, or at the working folder
            	// the first time, with update_report.csv as the suggested name.
            	if(currentStep==FINISH) {
            		// Displays the file explorer box to choose the report file
            		JFileChooser upgradeReportChooser;
            		
            		if((getUpgradeReportPath())==null)
            		{
            		 upgradeReportChooser = new JFileChooser(jarLocation);
            		}
            		else
            		{
            	    upgradeReportChooser = new JFileChooser(getUpgradeReportPath());
            		}
            		
            		upgradeReportChooser.setSelectedFile(new File("update_report.csv"));
            		upgradeReportChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

            		int i = upgradeReportChooser.showSaveDialog(ConnectKeyUpgrade.this);
            		// While the chosen file already exists, the user confirms and picks again;
            		// Cancel leaves without writing. Only the first dialog's result, kept in i, is
            		// tested below, and the re-shown dialogs only change the selected file.
            		while (upgradeReportChooser.getSelectedFile().exists()) {
						result = JOptionPane.showConfirmDialog(upgradeReportChooser,
								"The file already exists. Please input new File name",
								"Alert", JOptionPane.OK_CANCEL_OPTION);

						if (result == JOptionPane.CANCEL_OPTION) {
							upgradeReportChooser.cancelSelection();
							return;
						}
						upgradeReportChooser.showSaveDialog(upgradeReportChooser);
            		}
            		if(i== JFileChooser.APPROVE_OPTION)
            		{
            		    // The path is stored so the next save dialog opens where the last report
            		    // went.
            		    String reportPath=upgradeReportChooser.getSelectedFile().getAbsolutePath();
            		    setUpgradeReportPath(reportPath);
            		    writeErrorReport(reportPath);
            		}
            	}
            }         
        });
		
		manageUpgradeFilesButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			    // Choosing files by hand turns off automatic mode before the folder chooser opens.
			    setAutomatic(false);
				ChooseUpgradeFolder chooseUpgradeFolder = new ChooseUpgradeFolder(ConnectKeyUpgrade.this, getDlmDirectory());
				chooseUpgradeFolder.open();
			}
		});
        
        // Swing fires this for the deselected item and then for the newly selected one; both
        // passes change visibility, so the second, for the selected filter, decides what shows. In
        // DLMS_FOUND and UPDATING, the two non-"all" filters leave visibility unchanged.
        deviceComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getItem().equals(Messages.getString("ConnectKeyUpgrade_ShowAllDevices"))) {
					for (IPAddressBodyPanel panel : ipAddressBodyPanel) {
						panel.setVisible(true);
					}
				} else if(e.getItem().equals(Messages.getString("ConnectKeyUpgrade_UnsuccessfulDevices")))  {
					for (IPAddressBodyPanel panel : ipAddressBodyPanel) {
						// Before the upgrade, a device counts as unsuccessful only because its
						// login failed.
						if((currentStep==ADD_DEVICES) || (currentStep==PRE_UPGRADE))
						{
							if(!panel.getLoginStatus())
							{
							 panel.setVisible(true);
							}
							else
							{
							  panel.setVisible(false);
							 
							}
						}
						else if (currentStep==FINISH)
						{
							// After the upgrade, a row is shown as unsuccessful if its login
							// failed, or if it needed remediation with remote service on and
							// remediation did not succeed. For example, login ok, required,
							// enabled and not succeeded gives visible; login ok and not required
							// gives hidden.
							if(
									(!((panel.isRemediationRequired() && panel.isRemoteServiceEnabled() && !panel.isRemediationSuccess())  ||  !panel.isLoginSuccess())))
							{
								panel.setVisible(false);
							}
							else
							{
								panel.setVisible(true);
							}
							
						}
					}
            	} 
            	else if(e.getItem().equals(Messages.getString("ConnectKeyUpgrade_SuccessfulDevices"))) {
            		for (IPAddressBodyPanel panel : ipAddressBodyPanel) {
						if((currentStep==ADD_DEVICES) || (currentStep==PRE_UPGRADE))
						{
							if(panel.getLoginStatus())
							{
							 panel.setVisible(true);
							}
							else
							{
							  panel.setVisible(false);
							}
						}
						else if (currentStep==FINISH)
						{
							// After the upgrade, a row is shown as successful if remediation
							// succeeded, or if it logged in and either had remote service off or
							// needed no remediation. For example, login ok with remote service off
							// gives visible even without remediation.
							if((panel.isRemediationSuccess() || ((panel.isLoginSuccess() && !panel.isRemoteServiceEnabled()) || ((panel.isLoginSuccess() && !panel.isRemediationRequired())))))
					        {						        	
						        	panel.setVisible(true);
						    }
						    else
						    {
						    	panel.setVisible(false);
						    }
							
						}
            		}
            	} 

			}
        });
	}
	private void setCloseFrame(){
		addWindowListener(new WindowAdapter() {
			// Ends the whole JVM, taking any running upgrade threads and workers with it.
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
	}
	
	public List<ProductDetails> getListOfUniqueProductTypes() {
		// Returns the live list, so callers' changes affect this frame's state.
		return productList;
	}
	
	public void deleteTypeOfUniqueProducts(ProductDetails product) {
		productList.remove(product);
	}
         
	/**
	 * Collects the product of every logged-in device whose row reports that its files were not
	 * found. The set drops duplicates by ProductDetails equality, so two devices of one product
	 * give one entry. A device without a row is read from the empty placeholder panel that
	 * getIPAddressBodyPanelByIp returns.
	 */
	public HashSet<ProductDetails> getDlmsNotFoundProducts()
	{
		HashSet<ProductDetails> dlmNotFoundProductsSet=new HashSet<ProductDetails>();
		for(Upgrade upgradeItem:getUpgradeList())
		{
			if(upgradeItem.getLoginStatus() && !getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getIsDlmsFound())
			{
				dlmNotFoundProductsSet.add(getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getDeviceInfo().getCurrentProduct());
				
			}
		}
		return dlmNotFoundProductsSet;
	}
	
	public void addUniqueProductsTypes(ProductDetails product) {
		productList.add(product);
	}
    
	protected void addDeviceAction() {
		// decrementIndex can leave index at -1, which is treated here as 0.
		if (index == -1) index = 0;
		// The new row is labelled index + 1 because labels are 1-based; get(index) below finds it
		// only while index equals the row count before this add.
		ipAddressBodyPanel.add(new IPAddressBodyPanel(this, index + 1));
		
		 newDeviceDialog = new AddDevicePopup(this, ipAddressBodyPanel.get(index));
		 newDeviceDialog.open();
		
		// Checked after the popup's open() returns. If the new row is still last, it gets its
		// click listener and index advances. For example, with index 2 and two rows, the new row
		// is third, size - 1 == 2 holds, and index becomes 3. If the row was removed meanwhile,
		// the test fails and index stays.
		if (ipAddressBodyPanel.size() - 1 == index && index != -1 && ipAddressBodyPanel.size() != 0) {
			setMouseListener(index);
			index++;
			currentStep = ADD_DEVICES;
		}
	}

	/**
	 * Row clicks open the edit popup, and the hand cursor shows, only during device entry; leaving
	 * a row always restores the default cursor.
	 */
	public void setMouseListener(int index) {
		ipAddressBodyPanel.get(index).addMouseListener(new MouseAdapter() {
			@Override
	        public void mouseClicked(MouseEvent e) {
				if (currentStep == ADD_DEVICES) {
					editDeviceDialog = new EditDevicePopup(ConnectKeyUpgrade.this, (IPAddressBodyPanel)e.getSource());
					editDeviceDialog.open();
					
				}
				
	        }
			
			@Override
			public void mouseEntered(MouseEvent e) {
				if (currentStep == ADD_DEVICES) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				setCursor(null);
			}
		});
	}
	
	public String getToolVersion()
	{
		return toolVersion;
	}

	public void setToolVersion(String toolVersion) {
		this.toolVersion = toolVersion;
	}
	
	/**
	 * Resolves "." to a canonical path. If that throws, the error is logged and path, and so
	 * jarLocation, stays null.
	 */
	private void setJarLocation()
	{
		
		try {
			
		 	path = new File( "." ).getCanonicalPath();
		}catch(IOException te)
		{
			logger.info("Tool jar location not found ::"+te.getMessage());
		}
		jarLocation=path;
		logger.info("Absolute Path::"+new File( "." ).getAbsolutePath());
		logger.info("tool jar location::"+jarLocation);
		// On a path with a drive prefix, this logs the part after the first colon.
		if(jarLocation.contains(":"))
		{
			
			logger.info("jarLocation.split(\":\")[1]:::"+(jarLocation.split(":")[1]));
		}
	
	}
	
	public String getJarLocation()
	{
		return GetCertificatesWithLogin.escapeSpaces(jarLocation);
	}

	/** The working folder as a file path; getJarLocation gives it for curl command lines. */
	public String getJarFolder()
	{
		return jarLocation;
	}
	/**
	 * Returns to device entry: the add menu is shown again 200 pixels wide, and the step-specific
	 * buttons are hidden.
	 */
	public void enterStepOne() {
		setCursor(null);
		addDevicesButton.setVisible(false);
		manageUpgradeFilesButton.setVisible(false);
        addDeviceComboBox.setSelectedItem(Messages.getString("ConnectKeyUpgrade_AddDevices"));
        addDeviceComboBox.setMinimumSize(new Dimension(200,47));
        addDeviceComboBox.setPreferredSize(new Dimension(200,47));
        addDeviceComboBox.setMaximumSize(new Dimension(200,47));
        addDeviceComboBox.setVisible(true);
		currentStep = ADD_DEVICES;
	}
	
	/**
	 * Sets the file-locating button's label from the static flags. If auto download is supported
	 * and on, the label is the folder option and Manage files is hidden. If supported but off, the
	 * label is automatic download and Manage files is shown. If unsupported, the label is the
	 * folder option and Manage files keeps its state.
	 */
	public void enterStepTwo() {
		showAllDevices();
		if(isAutoSupported){
			if(isAutomatic){
				addDevicesButton.setText(Messages.getString("ConnectKeyUpgrade_UpgradeFolder"));
				manageUpgradeFilesButton.setVisible(false);
			}else{
				addDevicesButton.setText(Messages.getString("ConnectKeyUpgrade_AutomaticallyGetFiles"));
				manageUpgradeFilesButton.setVisible(true);
			}
		}else{
			addDevicesButton.setText(Messages.getString("ConnectKeyUpgrade_UpgradeFolder"));
		}
		addDevicesButton.setMinimumSize(new Dimension(230,47));
		addDevicesButton.setPreferredSize(new Dimension(230,47));
		addDevicesButton.setMaximumSize(new Dimension(230,47));
		addDevicesButton.setVisible(true);
		addDevicesButton.setEnabled(true);
		addDevicesButton.setTheme(Theme.BlueOnGray);
		addDevicesButton.setFont(font);
		addDeviceComboBox.setVisible(false);
		
		
		currentStep = DLMS_FOUND;
	}
	
	/**
	 * Turns the multi-purpose button into the install options button and Next into a green Start
	 * upgrade button, then moves to PRE_UPGRADE so the Next handler starts the upgrade.
	 */
	public void enterStepThree() {
		setCursor(null);
		showAllDevices();
		addDeviceComboBox.setVisible(false);
		manageUpgradeFilesButton.setVisible(false);
		addDevicesButton.setVisible(true);
		addDevicesButton.setTheme(Theme.BlueOnGray);
		addDevicesButton.setFont(font);
		addDevicesButton.setText(Messages.getString("AdditionalInstallOptionPopup_TitleLabel"));
		addDevicesButton.setMinimumSize(new Dimension(250,44));
		addDevicesButton.setPreferredSize(new Dimension(250,44));
		addDevicesButton.setMaximumSize(new Dimension(250,44));
		addDevicesButton.setEnabled(true);
		nextButton.setText(Messages.getString("AdditionalInfoPopup_StartUpgradeButton"));
        nextButton.setTheme(Theme.WhiteOnGreen);
        nextButton.setMinimumSize(new Dimension(200,44));
        nextButton.setPreferredSize(new Dimension(200,44));
        nextButton.setMaximumSize(new Dimension(200,44));
        
        showAllDevices();
        currentStep = PRE_UPGRADE;
	}
	
	/**
	 * The report button is relabelled but disabled until the finish step, and Next becomes a red
	 * Stop button that the UPDATING branch handles.
	 */
	public void enterUpdateStep() {
		showAllDevices();
		addDevicesButton.setText(Messages.getString("UpgradeCompletePopup_DownloadUpgradeReport"));
		addDeviceComboBox.setMinimumSize(new Dimension(250,44));
        addDeviceComboBox.setPreferredSize(new Dimension(250, 44));
        addDeviceComboBox.setMaximumSize(new Dimension(250,44));
		addDevicesButton.setEnabled(false);
		nextButton.setTheme(Theme.WhiteOnRed);
		nextButton.setText(Messages.getString("ConnectKeyUpgrade_StopUpgradeButton"));
		nextButton.setMinimumSize(new Dimension(200,44));
		nextButton.setPreferredSize(new Dimension(200,44));
		nextButton.setMaximumSize(new Dimension(200,44));
		currentStep = UPDATING;
		
	}
		
	/**
	 * Enables the report button, unlocks Next (which the stop flow may have locked), and turns
	 * Next into Exit; the FINISH branches then handle both buttons.
	 */
	public void enterStepFive() {
		addDevicesButton.setText(Messages.getString("ConnectKeyUpgrade_DownloadUpgradeReport"));
		addDeviceComboBox.setMinimumSize(new Dimension(250,44));
        addDeviceComboBox.setPreferredSize(new Dimension(250, 44));
        addDeviceComboBox.setMaximumSize(new Dimension(250,44));
		addDevicesButton.setEnabled(true);
		unlockNextButton();
		nextButton.setTheme(Theme.WhiteOnBlue);
		nextButton.setText(Messages.getString("ConnectKeyUpgrade_ExitButton"));
		nextButton.setMinimumSize(new Dimension(200,44));
		nextButton.setPreferredSize(new Dimension(200,44));
		nextButton.setMaximumSize(new Dimension(200,44));
		currentStep = FINISH;
	}
	
	/**
	 * Any step code is stored, but only FINISH restyles the buttons, to a 125-pixel Exit; for
	 * other steps the caller must set up the controls itself.
	 */
	public void setCurrentStep(int step) {
		currentStep = step;
		if (step == FINISH) {
			addDevicesButton.setEnabled(true);
			nextButton.setTheme(Theme.WhiteOnBlue);
			nextButton.setFont(font);
			nextButton.setText(Messages.getString("ConnectKeyUpgrade_ExitButton"));
			nextButton.setMinimumSize(new Dimension(125,44));
			nextButton.setPreferredSize(new Dimension(125,44));
			nextButton.setMaximumSize(new Dimension(125,44));
		}
	}
	
	/**
	 * For each logged-in device, it clears the upgrade check only if that option was changed, and
	 * it always sets the raw TCP/IP print check back to the row's previous state.
	 */
	private void resetTheTcpIpAndUpgradeChecks(){  
		isResetDone=true;
	        for(Upgrade upgradeItem:upgradeList)
	    	{
	    		if(upgradeItem.getLoginStatus())
				{
	    			if(upgradeItem.isUpgradeEnabledOptionChagned())
	    			{
	    			  upgradeItem.resetUpgradeCheck();
	    			}
	    			upgradeItem.resetRawTCPIPPrintSettingsCheck(getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getPreviousTcpIpOptionState());
					
				}
	    	}
	}
	
	public boolean isResetDone()
	{
		return isResetDone;
	}

	public void setResetDone(boolean isResetDone)
	{
		this.isResetDone = isResetDone;
	}
	
	/**
	 * Reads the bundled TrueType font from the classpath, derives the requested style and size,
	 * and registers it with the local graphics environment. A format or read error returns null
	 * instead of throwing.
	 */
	public Font getXeroxSansFont(float size, int fontStyle) {
		Font f;
        try {
            f = Font.createFont(Font.TRUETYPE_FONT, getClass().getClassLoader().getResourceAsStream("XeroxSansUI.ttf")).deriveFont(fontStyle, size);
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();  
            ge.registerFont(f);

        } catch (FontFormatException e) {
            f = null;
        } catch (IOException e) {
            f = null;
        }
        return f;
	}
    
    /**
     * Same loading steps as getXeroxSansFont, for the glyph font; the int size widens to the float
     * that deriveFont takes.
     */
    public Font getGlyphFont(int size, int fontStyle) {
        Font gf;
        try {
            gf = Font.createFont(Font.TRUETYPE_FONT, getClass().getClassLoader().getResourceAsStream("XeroxGlyph-Regular.ttf")).deriveFont(fontStyle, size);
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();  
            ge.registerFont(gf);
        } catch (FontFormatException e) {
            gf = null;
        } catch (IOException e) {
            gf = null;
        }
        return gf;
    }
    
	/**
	 * Only the three known filter texts are applied; any other text is ignored. Selecting one
	 * fires the item listener, which refilters the rows.
	 */
	public void setComboBoxSelection(String selection) {
		if (selection.equals(Messages.getString("ConnectKeyUpgrade_ShowAllDevices"))) {
			deviceComboBox.setSelectedItem(Messages.getString("ConnectKeyUpgrade_ShowAllDevices"));
		} else if (selection.equals(Messages.getString("ConnectKeyUpgrade_UnsuccessfulDevices"))) {
			deviceComboBox.setSelectedItem(Messages.getString("ConnectKeyUpgrade_UnsuccessfulDevices"));
		} else if (selection.equals(Messages.getString("ConnectKeyUpgrade_SuccessfulDevices"))) {
			deviceComboBox.setSelectedItem(Messages.getString("ConnectKeyUpgrade_SuccessfulDevices"));
		}
	}
	
	/**
	 * Shows a modal error box with one localized Close button. With custom buttons given, the
	 * YES_NO option type does not shape the buttons, and the answer is discarded.
	 */
	public void showAlertMessageWithClose(String alertMessage) {
		Object[] buttons = {
				Messages.getString("ConnectKeyUpgrade_CloseButton")
		};
		JOptionPane.showOptionDialog(null, 
				new StringBuilder(alertMessage),
				Messages.getString("ConnectKeyUpgrade_ErrorBoxTitle"),
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.ERROR_MESSAGE,
				null,
				buttons,
				buttons[0]);
	}
	
	/**
	 * Removes the row from the list only; removeFromDeviceList must also be called to take it off
	 * the screen.
	 */
	public void removeIpAddressBodyPanel(IPAddressBodyPanel panel) {
		ipAddressBodyPanel.remove(panel);
		deviceList.repaint();
		deviceList.revalidate();
	}
	
	public void addToDeviceList(IPAddressBodyPanel panel) {
		// revalidate recomputes the BoxLayout after the row is added, and repaint refreshes the
		// visible area.
		deviceList.add(panel);
		deviceList.repaint();
		deviceList.revalidate();
	}
	
	public void removeFromDeviceList(IPAddressBodyPanel panel) {
		deviceList.remove(panel);
		deviceList.repaint();
		deviceList.revalidate();
	}
	
	/**
	 * Linear search by exact IP string, where the last match wins. If nothing matches, a fresh
	 * panel labelled 0 is returned, never null, and it is not added to either list.
	 */
	public IPAddressBodyPanel getIPAddressBodyPanelByIp(String ip) {
		IPAddressBodyPanel currentPanel = new IPAddressBodyPanel(this, 0);
		
		for (IPAddressBodyPanel panel : ipAddressBodyPanel) {
			if (panel.getIpAddress().equals(ip))
				currentPanel = panel;
		}

		return currentPanel;
	}
	
	public Upgrade getUpgradeByIp(String ip) {
		// Like the panel lookup: if no Upgrade matches, a new unlisted Upgrade for the IP is
		// returned rather than null.
		Upgrade currentUpgrade = new Upgrade(ip);
		synchronized(upgradeList) { 
			for (Upgrade upgradeItem : upgradeList) {
				if (upgradeItem.getIpAddress().equals(ip))
					currentUpgrade = upgradeItem;
			}
		}
		return currentUpgrade;
	}
	
	/**
	 * True for an empty list, since no item can clear the flag.
	 */
	public boolean allUpgradesScanned() {
		boolean allScanned = true;
		synchronized(upgradeList) { 
			for (Upgrade upgradeItem : upgradeList) {
				if (!upgradeItem.getIsScanned()) {
					allScanned = false;
				}
			}
		}
		return allScanned;
	}
	
	/**
	 * Same rule for the file scan, also true for an empty list, without taking the list lock.
	 */
	public boolean isAllDlmsScanned() {
		boolean allScanned = true;
		for (Upgrade upgradeItem : upgradeList) {
			if (!upgradeItem.getIsDlmScanned()) {
				allScanned = false;
			}
		}
		return allScanned;
	}
	
	/**
	 * Exact string match, so two spellings of one host count as different devices.
	 */
	public boolean isDeviceListed(String ip) {
		boolean isDeviceListed = false;
		for (IPAddressBodyPanel panel : ipAddressBodyPanel) {
			if (panel.getIpAddress().equals(ip)) {
				isDeviceListed = true;
			}
		}
		return isDeviceListed;
	}
	
	/**
	 * Renumbers rows 1 to n in list order; for example, after removing the second of three rows,
	 * the remaining two read 1 and 2.
	 */
	public void resetIndexLabels() {
		int i = 1;
		for (IPAddressBodyPanel panel : ipAddressBodyPanel) {
			panel.setIndexLabel(i);
			i ++;
		}
	}
	
	public void showAllDevices() {
		for (IPAddressBodyPanel panel : ipAddressBodyPanel) {
			panel.setVisible(true);
		}
	}
	
	public void addUpgrade(Upgrade upgrade) {
		synchronized(upgradeList) { 
			upgradeList.add(upgrade);
		}
	}
	
	public static String getSelectedProtocol() {
		if(DEV_MODE)
		{
			return HTTP;
		}
		return protocol;
	}

	public int getUpgradeListSize() {
		return upgradeList.size();
	}

	public ArrayList<Upgrade> getUpgradeList() {
		return upgradeList;
	}
	
	public void removeUpgrade(Upgrade upgrade) {
		// Removes the first Upgrade equal to the argument; the matching row panel is left
		// untouched.
		upgradeList.remove(upgrade);
	}
	
	public void setAllTcpIpSettingsEnabled(boolean isTcpIpSettingEnabled){
		allTcpIpSettingsEnabled=isTcpIpSettingEnabled;
	}
	
	public void setAllDLMSFound(boolean isAllDlmsFound) { 
		allDLMSFound = isAllDlmsFound;
	}
	
	public boolean getAllDLMSFound() {
		return allDLMSFound;
	}
	
	public void decrementIndex() {
		// Can go below zero; addDeviceAction brings -1 back to 0 before using it.
		index --;
	}
	
	public void setIndex(int index)
	{
	   this.index=index;
	}
	
	public int getIndex()
	{
	   return index;
	}
	
	public boolean getAllTcpIpSettingsEnabled(){
		return allTcpIpSettingsEnabled;
	}

	public ArrayList<IPAddressBodyPanel> getIpList() {
		// Returns the live row list, so callers iterate or change the same object this frame uses.
		return ipAddressBodyPanel;
	}

	/** Number of listed devices whose product has no download URL for automatic download. */
	public int getNoOfAutoNotSupportedProducts() {
		// For example, three rows whose URLs are null, empty and set give a count of 2.
		int count = 0;
		for (IPAddressBodyPanel panel : ipAddressBodyPanel) {
			String url = panel.getDeviceInfo().getCurrentProduct().getProductDownloadUrl();
			if (url == null || url.isEmpty()) {
				count++;
			}
		}
		return count;
	}
	
	public void addToDevicesDone() {
		// Counters kept as ints but returned as text for display.
		devicesDone++;
	}
	
	public String getDevicesDoneSuccessful() {
		return String.valueOf(devicesDone);
	}
	
	public void addToDevicesDoneWithError() {
		devicesDoneWithError++;
	}
	public void RemoveDevicesDoneWithError() {
		devicesDoneWithError--;
	}
	
	public String getDevicesDoneWithError() {
		return String.valueOf(devicesDoneWithError);
	}
	
	public int getCurrentStep() {
		return currentStep;
	}
	
	public void lockNextButton() {
		nextButton.setEnabled(false);
	}
	
	public void unlockNextButton() {
		nextButton.setEnabled(true);
	}
	
	public File getDlmDirectory() {
		return this.dlmDirectory;
	}
	
	public Component getComboBox() {
		return deviceComboBox;
	}
	
	public JPanel getDeviceList() {
		return deviceList;
	}

	public void hidePanelFromList(IPAddressBodyPanel panel) {
		panel.setVisible(false);
	}

	public void setDlmDirectory(File dlmDirectory) {
		this.dlmDirectory = dlmDirectory;
	}
	
	public void setMaxMachineUpdates(int maxUpdates) {
		// Takes effect only if set before startUpgrade, which reads it once to size the pool.
		this.maxMachineUpdates = maxUpdates;
	}
	
	public int getmaxMachineUpdates() {
		return maxMachineUpdates;
	}
	public UpgradeInfoPopup getUpgradeInfoPopup() {
		return upgradeInfo;
	}
	public boolean isInstallWebletsCheckBox() {
		return installWebletsCheckBox;
	}
	public void setInstallWebletsCheckBox(boolean installWebletsCheckBox) {
		this.installWebletsCheckBox = installWebletsCheckBox;
	}
    public void setImportCsvFilePath(String importCsvFilePath) {
    	this.importCsvFilePath=importCsvFilePath;
	}
    public String getImportCsvFilePath() {
    	return this.importCsvFilePath;
	}
    public void setUpgradeFolderPath(String folderPath) {
    	this.upgradeFolderPath=folderPath;
    }
	
    public String getUpgradeFolderPath() {
    	return this.upgradeFolderPath;
	}
    public String getUpgradeReportPath() {
		return upgradeReportPath;
	}
	public void setUpgradeReportPath(String upgradeReportPath) {
		this.upgradeReportPath = upgradeReportPath;
	}
	public void setPasswordRequiredInReport(boolean isPasswordRequiredInReport)  {
		this.isPasswordRequiredInReport = isPasswordRequiredInReport;
	}
	public boolean isPasswordRequiredInReport()
	{
		return isPasswordRequiredInReport;
	}
	
	// Writes the error report
	public void writeErrorReport(String reportPath) {
		logger.info("Creating Upgrade Report::");
		try {
			errorReport = new File(reportPath);
			if(!errorReport.exists()){
				errorReport.createNewFile();
			}
			bf = new BufferedWriter(new FileWriter(errorReport));
			//Write the table header to the file
			bf.write("IP/Hostname,Username,Password,Status\n");
			bf.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		for (IPAddressBodyPanel panel : ipAddressBodyPanel) {
			StringBuilder sb = new StringBuilder();
			sb.append(panel.getDeviceInfo().getIpOrHostname().trim());
			sb.append(',');
			sb.append(panel.getDeviceInfo().getUsername().trim());
			sb.append(',');
			if(!isPasswordRequiredInReport)
			{
				sb.append(panel.getDeviceInfo().getPassword().trim());
			}
			sb.append(',');
			sb.append(panel.getStatusLabelText());
			sb.append('\n');
			
			try {
				bf.write(sb.toString());
				bf.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	

	public void startUpgrade() {
		logger.info("maxDLMSubmissions: " + maxMachineUpdates);
		// Pool size is fixed from maxMachineUpdates at this moment.
		threadPool = Executors.newFixedThreadPool(maxMachineUpdates);
		int i = 0;
		// The devices handed to an upgrader thread; the others are left as they are.
		final List<IPAddressBodyPanel> startedPanels = new ArrayList<IPAddressBodyPanel>();
		
		
		for (Upgrade upgradeItem : upgradeList) {
			// Classifies each device. For example, a device that logged in and whose last data
			// push succeeded is skipped. A device with failed login, open access unchecked and its
			// device-type flag unset is skipped. A device that logged in without a successful push
			// and with remote service on is started.
			final IPAddressBodyPanel panel = getIPAddressBodyPanelByIp(upgradeItem.getIpAddress());
			System.out.println("*****isOpenAccessCheckBoxSelected*******"+panel.isOpenAccessCheckBoxSelected());
			System.out.println("*****isLoginSuccess*******"+panel.isLoginSuccess());
			System.out.println("****getInvalidCertificatesList********"+panel.getInvalidCertificatesList());
			
			// Skip devices that cannot be reached or whose last data push already succeeded.
			if(((panel.isLoginSuccess() || panel.isOpenAccessCheckBoxSelected() || panel.isPrimeLinkDevice()) && panel.isLastDataPushSuccess())
				|| ((!panel.isLoginSuccess()) && (!panel.isOpenAccessCheckBoxSelected()) && (!panel.isPrimeLinkDevice()))){
				// Both skip branches only remove the device's cookie file from the tmp area under
				// the working folder.
				CurlExecutorFinal.deleteFile(jarLocation + File.separator + "tmp" + File.pathSeparator + panel.getIpAddress() + "_cookies.txt ");
			} else if (!panel.isRemoteServiceEnabled()) {
				CurlExecutorFinal.deleteFile(jarLocation + File.separator + "tmp" + File.pathSeparator + panel.getIpAddress() + "_cookies.txt ");
			} else {
				// startedPanels lets the watcher below treat every device not started here as
				// already done.
				startedPanels.add(panel);
				panel.setStatusLabelWaiting();
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				i ++;
				// For example, with a limit of 5, the sixth started device raises
				// waitingToContinue.
				if (i > getmaxMachineUpdates()) {
					waitingToContinue = true;
				}
				
				// Upgrade each device on its own thread
				Runnable r = new Runnable(){             
				    public void run()
				    {
				        // Devices needing remediation get an UpdateDeviceWorker; the others have
				        // their cookie file removed and are marked complete with an error.
				        if (panel.isRemediationRequired()) {
							UpdateDeviceWorker worker=new UpdateDeviceWorker(ConnectKeyUpgrade.this, panel);
							worker.execute();

						} else {
							CurlExecutorFinal.deleteFile(jarLocation + File.separator + "tmp" + File.pathSeparator + panel.getIpAddress() + "_cookies.txt ");
							panel.getDeviceInfo().setInstallCompleteWithError();
						}
				    }
				};
				// Each thread is named after its device's IP, so log and thread dumps show which
				// device it serves.
				Thread t = new Thread(r, "Upgrader for " + upgradeItem.getIpAddress());
				t.start();
			}
			
		}
		// Waits 3 seconds, then keeps recounting until the count equals upgradeList.size(). A
		// device counts if it logged in and its delete succeeded, was never started, or has ended
		// remediation, and the size of Upgrade's missing RC patch map is added on top. For
		// example, 4 devices with 1 skipped, 2 ended, 1 running and no patches give 3, so it
		// counts again.
		SwingWorker<Void, Void> worker=new SwingWorker<Void, Void>()
		{
			
			protected Void doInBackground() throws Exception
			{
				try {
					 Thread.sleep(3000);
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
				int noOfDevicesUpgradeValidated=0;
				
				do {
					noOfDevicesUpgradeValidated=0;
					for (Upgrade upgrade : upgradeList) {
						final IPAddressBodyPanel panel = getIPAddressBodyPanelByIp(upgrade.getIpAddress());
						
						// A device left as it is, or whose remediation has ended either way, is done too.
						if((panel.getLoginStatus() && panel.getDeleteSuccess()) || !startedPanels.contains(panel)
								|| panel.isRemediationEnded())
						{
							noOfDevicesUpgradeValidated=noOfDevicesUpgradeValidated+1;
						}
					}
					noOfDevicesUpgradeValidated=noOfDevicesUpgradeValidated+Upgrade.getMissingProductRCPatches().size();
				}while(!(noOfDevicesUpgradeValidated==upgradeList.size()));
				return null;
				
			}
			
		};
		worker.execute();
		
		
		
		
	}

	public void setBuiltInAppsRequired(boolean builtInAppsRequired) {
		this.isBuiltInAppsRequired = builtInAppsRequired;
	}
	
	public boolean isBuiltInAppsRequired() {
		return isBuiltInAppsRequired;
	}

	/**
	 * Static flags, so every class reads one shared value through these accessors.
	 */
	public static boolean isAutomatic() {
		return isAutomatic;
	}

	public static void setAutomatic(boolean isAutomatic) {
		ConnectKeyUpgrade.isAutomatic = isAutomatic;
	}

	public static boolean isAutoSupported() {
		return isAutoSupported;
	}

	public static void setAutoSupported(boolean isAutoSupported) {
		ConnectKeyUpgrade.isAutoSupported = isAutoSupported;
	}
	
	/**
	 * Sets the EULA path under the working folder and makes auto support mirror whether the EULA
	 * was downloaded; isEULADownloaded must already be set.
	 */
	private void validateAutoSupport() {
		eulaFilePath=jarLocation+"/"+DownloadEula.EULA_FILE_NAME;
		if (isEULADownloaded) {
			setAutoSupported(true);
		} else {
			setAutoSupported(false);
		}
		}

	public static ProxyServerInfo getProxyServerInfo() {
		return proxyServerInfo;
	}

	public static void setProxyServerInfo(ProxyServerInfo proxyServerInfo) {
		ConnectKeyUpgrade.proxyServerInfo = proxyServerInfo;
	}

	public static boolean isChangingDeviceSettingsAllowed() {
		return isChangingDeviceSettingsAllowed;
	}

	public static void setChangingDeviceSettingsAllowed(
			boolean isChangingDeviceSettingsAllowed) {
		ConnectKeyUpgrade.isChangingDeviceSettingsAllowed = isChangingDeviceSettingsAllowed;
	}

	public static Map<String, String> getMissingProductDLMs() {
		return missingProductDLMs;
	}

	public static void setMissingProductRCPatches(
			Map<String, String> missingProductRCPatches) {
		ConnectKeyUpgrade.missingProductRCPatches = missingProductRCPatches;
	}

	public static Map<String, String> getMissingProductRCPatches() {
		return missingProductRCPatches;
	}

	/**
	 * Replacing the map means earlier callers of getMissingProductDLMs keep the old map object.
	 */
	public static void setMissingProductDLMs(Map<String, String> missingProductDLMs) {
		ConnectKeyUpgrade.missingProductDLMs = missingProductDLMs;
	}

	public static void clearMissingProductDLMs() {
		// Empties the current map in place, so every holder of that map object sees it empty.
		ConnectKeyUpgrade.missingProductDLMs.clear();
	}

	public static boolean isEULAAccepted() {
		return isEULAAccepted;
	}
	
	public static void setEULAAccepted(boolean isEULAAccepted) {
		ConnectKeyUpgrade.isEULAAccepted = isEULAAccepted;
	}

	public static RemoteServicesProxyIFImpl getRemoteServicesProxy() {
		return remoteServicesProxy;
	}
	public static int getNoOfDevicesRequiredFiles() {
		return noOfDevicesRequiredFiles;
	}

	public static void addToNoOfDevicesRequiredFiles() {
		ConnectKeyUpgrade.noOfDevicesRequiredFiles++;
	}

	public static void reIntializeNoOfDevicesRequiredFiles() {
		ConnectKeyUpgrade.noOfDevicesRequiredFiles = 0;
	}
	public void setEULADownloaded(Boolean eulaDownloaded) {
		this.isEULADownloaded=eulaDownloaded;
	}
	public String getEulaFilePath() {
		return eulaFilePath;
	}
}
