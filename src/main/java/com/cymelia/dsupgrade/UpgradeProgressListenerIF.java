package com.cymelia.dsupgrade;

/**
 * This interface provides a structure to carry message from connectkeyupgrade class message to installListener class
 * This interface also provides a structure to flow messages from install listener class to conncetkeyupgradelistener class
 */
public interface UpgradeProgressListenerIF {


	/** 
	 * This function is used to show we are working on patch.
	 * @param curPatchNumber current patch name.
	 */
	public void patchBeingInstalled(String curPatchNumber);
	
	/** 
	 * This function is used to show current installing update name.
	 */
	public void systemUpdateBeingInstalled(String curUpdateName);
	
	/** 
	 * This function is used to show current installing product is weblets .
	 */
	public void webletsBeingInstalled();
	
	/** 
	 * This function is used to stop the upgrade.
	 */
	public void cancelUpgrade();

	/** 
	 * This function is used to set current devices system software version
	 * @param curSystemVersion system version
	 */
	public void setSystemVersion(String curSystemVersion);

	/** 
	 * This function is used to set current devices network software version
	 * @param curNetworkVersion network version
	 */
	public void setNetworkVersion(String curNetworkVersion);

	/** 
	 * This function is used to set current devices product details.
	 * @param curProduct object of ProductDetails class to refer current ProductDetails 
	 */
	public void setProduct(ProductDetails curProduct);

	/** 
	 * This function is used to refresh installlistener gui
	 * @param curNetworkVersion Network version
	 * @param curSystemVersion System version
	 * @param curProduct object of ProductDetails class of current product
	 */
	public void refreshListener(String curNetworkVersion, String curSystemVersion, ProductDetails curProduct);

	/** 
	 * This function is used to mark the install as completed with an error
	 */
	public void setInstallCompleteWithError();

	/** 
	 * This function is used to set the expected time left of the upgrade
	 */
	public void setExpectedTimeLeft(int timeLeftInSeconds, boolean isFirstTime);

	/** 
	 * This function is used to set the actual time remaining based on the data coming from our System Upgrade poller
	 * @param timeLeftInSeconds Actual Time Left in seconds
	 */
	public void setActualTimeLeft(int timeLeftInSeconds);

	/** 
	 * This function will help if when we have successfully verified that the Destination machine is waiting for the launch path to be reset so that the upgrade
	 * can progress
	 */
	public void machineWaiting();

	/** 
	 * This function is used to set whether the launch is installed
	 */
	public void setLaunchInstalled(boolean launchInstalledCheck);

	/** 
	 * This function is used to set whether the launch path is required
	 */
	public void  setLaunchPathRequired(boolean launchRequired);

	/** 
	 * This function will help when our upgrade fails.
	 */
	public void  doDeviceUpgradeFailed();
	
	/** 
	 * This function is used to set the  popup value from checkConnectKeyUpgrader to show progress of downloading file task
	 */
	public void displayProgressOfDownloadingFile();
	
	/** 
	 * This function is used to set  prograss bar percent value and messages specially from downloadPackage class
	 * @param i progrss bar percent value
	 * @param firstMessage status update first message
	 * @param secondMessage status update second message
	 */
	public void setProgressBarInfo(int i, String firstMessage, String secondMessage);
	
	/** 
	 * This function is used to hide popup after successful download adn upgrade key start
	 */
	public void hideProgressOfDownloadedFile();
	
	/** 
	 * This function allows to update all the information on the popup's progress page every time a single thread finishes a step of any upgrade work
	 */
	public void notifyGUI();
	
	/** 
	 * This function allows to set message for complete upgrade .
	 */
	public void setInstallComplete();
	
	/** 
	 * This function allows to set start time of upgrade.
	 */
	public void setStartTime(long startTime);
}
