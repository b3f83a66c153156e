/*
 * Holds one product's download details as a mutable bean: where to fetch the recovery patch and
 * the latest software version, whether a launch patch is needed and its name, the upgraded
 * version, and directory and downloaded-path strings. Each field has a getter and setter that
 * store and return the value unchanged, with no checks. Strings that were never set stay null and
 * flags stay false.
 */
package com.cymelia.dsupgrade;

public class AutoDownloadProductDetails {
	private String productName;
	private String productCode;
	private String recoveryPatchUrl;
	private String latestSoftwareVersionUrl;
	private boolean launchPatchRequired;
	private String launchPatchName;
	/**
	 * The field name already begins with "is", so its accessors are isRecoveryPatchAutoDownloaded
	 * and setRecoveryPatchAutoDownloaded, with no doubled prefix.
	 */
	private boolean isRecoveryPatchAutoDownloaded;
	private String upgradedVersion;
	private String dlmDirectory;
	private String launchPatchDownloadedPath;
	private String dlmDownloadedPath;

	public String getLaunchPatchDownloadedPath() {
		return launchPatchDownloadedPath;
	}

	public void setLaunchPatchDownloadedPath(String launchPatchDownloadedPath) {
		this.launchPatchDownloadedPath = launchPatchDownloadedPath;
	}

	public String getDlmDownloadedPath() {
		return dlmDownloadedPath;
	}

	public void setDlmDownloadedPath(String dlmDownloadedPath) {
		this.dlmDownloadedPath = dlmDownloadedPath;
	}

	public String getDlmDirectory() {
		return dlmDirectory;
	}

	public void setDlmDirectory(String dlmDirectory) {
		this.dlmDirectory = dlmDirectory;
	}

	public String getUpgradedVersion() {
		return upgradedVersion;
	}

	public void setUpgradedVersion(String upgradedVersion) {
		this.upgradedVersion = upgradedVersion;
	}

	public String getProductName() {
		return productName;
	}

	/**
	 * Returns the stored flag directly. It stays false, the Java default for a boolean field,
	 * until the setter is called with true.
	 */
	public boolean isRecoveryPatchAutoDownloaded() {
		return isRecoveryPatchAutoDownloaded;
	}

	public void setRecoveryPatchAutoDownloaded(boolean isRecoveryPatchAutoDownloaded) {
		this.isRecoveryPatchAutoDownloaded = isRecoveryPatchAutoDownloaded;
	}

	public boolean isLaunchPatchRequired() {
		return launchPatchRequired;
	}

	public void setLaunchPatchRequired(boolean launchPatchRequired) {
		this.launchPatchRequired = launchPatchRequired;
	}

	public String getLaunchPatchName() {
		return launchPatchName;
	}

	public void setLaunchPatchName(String launchPatchName) {
		this.launchPatchName = launchPatchName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getRecoveryPatchUrl() {
		return recoveryPatchUrl;
	}

	public void setRecoveryPatchUrl(String recoveryPatchUrl) {
		this.recoveryPatchUrl = recoveryPatchUrl;
	}

	public String getLatestSoftwareVersionUrl() {
		return latestSoftwareVersionUrl;
	}

	public void setLatestSoftwareVersionUrl(String latestSoftwareVersionUrl) {
		this.latestSoftwareVersionUrl = latestSoftwareVersionUrl;
	}

}
