/*
 * Holds one device's connection details and upgrade state, and serves as the listener the upgrade
 * process reports progress to. Each progress callback rewrites currentStatus and then calls
 * notifyGUI. notifyGUI posts the status to the attached UpgradeInfoPopup on the Swing event thread
 * and refreshes the IPAddressBodyPanel. Time reporting uses startTime, recorded by the first
 * setExpectedTimeLeft call or by setStartTime, together with the expected and actual durations in
 * seconds. getPercentDone and the time-left methods derive their values from these. The
 * completion, failure and cancel callbacks use the panel directly. setInstallComplete also uses
 * the popup. So these callbacks need the panel constructor, and setInstallComplete needs
 * setUpgradeInfoPopup called first.
 */
package com.cymelia.dsupgrade;

import javax.swing.SwingUtilities;

public class DeviceInfo implements UpgradeProgressListenerIF{
	private String ipOrHostname = null;
	private String username = null;
	private String password = null;
	/**
	 * Starts as the waiting message, which notifyGUI treats as not yet installing and so does not
	 * start the popup's workers.
	 */
	private String currentStatus = Messages.getString("DeviceInfo_Waiting");
	private String currentSystemVersion = Messages.getString("DeviceInfo_Unknown");
	/**
	 * The network version starts as the same "unknown" text as the system version until a non-null
	 * value arrives.
	 */
	private String currentNetworkVersion = currentSystemVersion;
	private ProductDetails currentProduct = Configuration.DummyProduct;
	private IPAddressBodyPanel ipBodyPanel;
	private boolean isInstallDone = false;
	private boolean isInstallSuccessful = false;
	private int expectedInstallTime;
	private long startTime;
	private UpgradeInfoPopup upgradeInfoPopup;
	private int actualInstallTime;
	private boolean isLaunchInstalled =false;
	private boolean isLaunchPatchRequired;

	/**
	 * Leaves ipBodyPanel null, so this instance cannot take the callbacks that update the panel.
	 */
	public DeviceInfo(String ipOrHostname, String username, String pw) {
		this.ipOrHostname = ipOrHostname;
		this.username = username;
		this.password = pw;
	}
	
	/**
	 * Leaves the address, username and password null until the setters fill them.
	 */
	public DeviceInfo(IPAddressBodyPanel ipBodyPanel){
		this.ipBodyPanel = ipBodyPanel;
	}

	public void setIpOrHostname(String ipOrHost) {
		ipOrHostname = ipOrHost;
	}

	public void setUsername(String name) {
		username = name;
	}

	public void setPassword(String pw) {
		password = pw;
	}
	
	@Override
	public void machineWaiting(){
		currentStatus = Messages.getString("DeviecInfo_UpgradeContinue");
		notifyGUI();
	}
	
	@Override
	public void patchBeingInstalled(String patchName){
		currentStatus = Messages.getString("DeviceInfo_InstallingPatch") + patchName;
		notifyGUI();
	}
	
	@Override
	public void systemUpdateBeingInstalled(String systemVersion){
		currentStatus = Messages.getString("DeviceInfo_InstallingSystemVersion") + systemVersion;
		notifyGUI();
	}
	
	@Override
	public void webletsBeingInstalled(){
		currentStatus = Messages.getString("DeviceInfo_InstallingBuildInApps");
		notifyGUI();
	}
	
	@Override
	public void setInstallComplete(){
		isInstallDone = true;
		isInstallSuccessful = true;
		// The panel is told about success first, so the status shown afterwards is whatever label
		// text the panel then holds.
		ipBodyPanel.setInstallSuccessful(isInstallSuccessful);
		currentStatus = ipBodyPanel.getStatusLabelText();
		notifyGUI();
		upgradeInfoPopup.getProgressBarWorker().cancelWorker();

	}
	
	@Override
	public void setInstallCompleteWithError(){
		// Leaves isInstallDone, isInstallSuccessful and currentStatus as they were; only the panel
		// is told of the failure.
		ipBodyPanel.setInstallSuccessful(false);
		notifyGUI();
	}
	
	@Override
	public void doDeviceUpgradeFailed() {
		currentStatus = Messages.getString("DeviceInfo_DeviceNotUpgraded");
		isInstallDone = true;
		isInstallSuccessful = false;
		ipBodyPanel.doDeviceUpgradeFailed();
		ipBodyPanel.setStatusLabelText(currentStatus);
		notifyGUI();		
	}
	
	@Override
	public void cancelUpgrade() {
		currentStatus = Messages.getString("DeviceInfo_InstallCanceled");
		isInstallDone = true;
		isInstallSuccessful = false;
		ipBodyPanel.setInstallSuccessful(isInstallSuccessful);
		ipBodyPanel.setStatusLabelText(currentStatus);
		notifyGUI();	
	}
	
	public boolean getInstallDone(){
		return isInstallDone;
	}
	public void setInstallDone(boolean isInstallDone){
		this.isInstallDone = isInstallDone;
	}
	public boolean getInstallSuccessful(){
		return isInstallSuccessful;
	}
	@Override
	public void setSystemVersion(String systemVersion) {
		// Null is ignored, so a missing version keeps the previous value, initially the "unknown"
		// text.
		if (systemVersion != null) {
			currentSystemVersion = systemVersion;
		}
	}
	@Override
	public void setNetworkVersion(String networkVersion) {
		if (networkVersion != null) {
			currentNetworkVersion = networkVersion;
		}
	}
	
	@Override
	public void notifyGUI() {
		if (upgradeInfoPopup != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Checked again inside the runnable because the field can be replaced between
					// scheduling and running. currentStatus is also read at run time, so the
					// latest status is what gets shown.
					if (upgradeInfoPopup != null) {
						// Workers start for any real status. The waiting and continue messages
						// only update the text.
						if (null != currentStatus
								&& !currentStatus
										.equals(Messages.getString("DeviceInfo_Waiting"))
								&& !currentStatus
										.equals(Messages.getString("DeviecInfo_UpgradeContinue"))) {
							upgradeInfoPopup.startWorkers();
						}
						upgradeInfoPopup.setStatus(currentStatus);
					}
				}
			});
		}
		if (ipBodyPanel != null) {
			ipBodyPanel.notifyGUI();
		}
	}

	@Override
	public void setProduct(ProductDetails product) {
		currentProduct = product;
	}

	public String getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(String status) {
		this.currentStatus = status;
	}

	public String getCurrentSystemVersion() {
		return currentSystemVersion;
	}
	public String getCurrentNetworkVersion() {
		return currentNetworkVersion;
	}

	public ProductDetails getCurrentProduct(){
		return currentProduct;
	}

	public String getIpOrHostname() {
		return ipOrHostname;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public void refreshListener(String networkVersion, String systemVersion, ProductDetails product) {
		setNetworkVersion(networkVersion);
		setSystemVersion(systemVersion);
		setProduct(product);		
	}

	@Override
	public void setExpectedTimeLeft(int timeLeftInSeconds, boolean isFirstTime) {
		if(isFirstTime){
			// Only the first call records the start, so later updates change the expected duration
			// without restarting the clock.
			startTime = System.currentTimeMillis();
		}
		expectedInstallTime =  timeLeftInSeconds;
	}
	
	@Override
	public void setActualTimeLeft(int timeLeftInSeconds) {	
		actualInstallTime =  timeLeftInSeconds;
	}
	
	public int getActualTimeLeft(){
		return actualInstallTime;
	
	}
	
	
	public long getStartTime(){
		return startTime;
	}
	
	@Override
	public void setStartTime(long startTime){
		this.startTime=startTime;
	}
	
	 public int getExpectedInstallTime(){
		return expectedInstallTime;
	
	}
	
	public int getPercentDone() {
		// Elapsed milliseconds are divided by 1000 in integer maths, so progress moves in whole
		// seconds. For example, with actualInstallTime 600 and 300 s elapsed, 300/600*100 gives
		// 50.
		int progressValue = (int)(((float)(getLapseOfTime()/1000)/ (float) actualInstallTime)* 100);
		if (progressValue <= 95){
			return  (int)(((float)(getLapseOfTime()/1000)/ (float) actualInstallTime)* 100);
		}else if (getLapseOfTime() > actualInstallTime*1000){
			return (int) (95.0+((double)((getLapseOfTime()/1000)-actualInstallTime)/(expectedInstallTime - actualInstallTime + 0.05*actualInstallTime)*5));
		}else{
			// Between 95% and all of the actual time the value holds at 95, so it never moves back.
			return 95;
		}
	}
	
	private int getLapseOfTime(){
		return (int)(System.currentTimeMillis()-startTime);
	}
	
	public long estimatedTimeLeft(){
		// Result is in milliseconds and goes negative once elapsed time passes the expected time.
		// With expected 900 and 1000 s elapsed it gives -100000.
		return (getExpectedInstallTime()*1000 - (System.currentTimeMillis() - startTime)); 
	}

	public long actualTimeLeft() {		
		return (getActualTimeLeft()*1000 - (System.currentTimeMillis() - startTime)); 
	}
	
	public void setUpgradeInfoPopup(UpgradeInfoPopup upgradeInfoPopup) {
		this.upgradeInfoPopup = upgradeInfoPopup;
	}

	public UpgradeInfoPopup getUpgradeInfoPopup() {
		return upgradeInfoPopup;
	}
	
	public boolean isLaunchInstalled(){
		return isLaunchInstalled;
	}
	
	@Override
	public void setLaunchInstalled(boolean isLaunchInstalled){
		this.isLaunchInstalled =isLaunchInstalled;
	}

	@Override
	public void setLaunchPathRequired(boolean isLaunchPatchRequired) {
		this.isLaunchPatchRequired = isLaunchPatchRequired;
	}
	
	public boolean getLaunchPathRequired(){
		return isLaunchPatchRequired;
	}
	
	@Override
	public void setProgressBarInfo(int value, String fileSizeLabelText,
			String fileName) {
		
	}

	@Override
	public void displayProgressOfDownloadingFile() {
	}

	@Override
	public void hideProgressOfDownloadedFile() {
		ipBodyPanel.hideProgressOfDownloadedFile();	
	}

}
