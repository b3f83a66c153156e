package com.cymelia.dsupgrade;

/**
 * Mutable per-product state: names, links, download URL, version, download progress and status
 * flags. No setter validates its input.
 */
public class ProductDetails {
	private String productName;
	private String productCode;
	private String productLink;
	private String patchName;
	private String productDownloadUrl;
	/**
	 * The explicit false matches the default. All flags start false, so a new instance reports no
	 * download in progress and nothing validated.
	 */
	private boolean isRecoveryFileDownloadInProgress = false;
	/**
	 * Kept as text and not parsed here.
	 */
	private String majorVersion;
	/**
	 * Treated as a percentage, with 100 meaning done by ProgressBarWorker. The setter stores any
	 * int without a range check.
	 */
	private int downloadProgressBarValue;
	private boolean isDlmDownloadInProgress;
	private boolean isRecoveryPatchValidated;
	private boolean isDlmFileValidated;
	
	
	public int getDownloadProgressBarValue() {
		return downloadProgressBarValue;
	}
	public void setDownloadProgressBarValue(int downloadProgressBarValue) {
		this.downloadProgressBarValue = downloadProgressBarValue;
	}
	/**
	 * @return the isRecoveryFileDownloadInProgress
	 */
	public boolean isRecoveryFileDownloadInProgress() {
		return isRecoveryFileDownloadInProgress;
	}
	/**
	 * @return the isDlmDownloadInProgress
	 */
	public boolean isDlmDownloadInProgress() {
		return isDlmDownloadInProgress;
	}
	
	/**
	 * @return the productDownloadUrl
	 */
	public String getProductDownloadUrl() {
		return productDownloadUrl;
	}
	/**
	 * @param productDownloadUrl the productDownloadUrl to set
	 */
	public void setProductDownloadUrl(String productDownloadUrl) {
		this.productDownloadUrl = productDownloadUrl;
	}

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}
	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}
	/**
	 * @return the productCode
	 */
	public String getProductCode() {
		return productCode;
	}
	/**
	 * @param productCode the productCode to set
	 */
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	/**
	 * @return the productLink
	 */
	public String getProductLink() {
		return productLink;
	}
	/**
	 * @param productLink the productLink to set
	 */
	public void setProductLink(String productLink) {
		this.productLink = productLink;
	}
	/**
	 * @return the patchName
	 */
	public String getPatchName() {
		return patchName;
	}
	/**
	 * @param patchName the patchName to set
	 */
	public void setPatchName(String patchName) {
		this.patchName = patchName;
	}
	
	/**
	 * @param isRecoveryFileDownloadInProgress the isRecoveryFileDownloadInProgress to set
	 */
	public void setRecoveryFileDownloadInProgress(boolean isRecoveryFileDownloadInProgress) {
		this.isRecoveryFileDownloadInProgress = isRecoveryFileDownloadInProgress;
	}
	/**
	 * @param isDlmDownloadInProgress the isDlmDownloadInProgress to set
	 */
	public void setDlmDownloadInProgress(boolean isDlmDownloadInProgress) {
		this.isDlmDownloadInProgress = isDlmDownloadInProgress;
	}
	public void setRecoveryPatchValidated(boolean isValid){
		this.isRecoveryPatchValidated = isValid;
	}
	
	public boolean isRecoveryPatchValidated(){
		return isRecoveryPatchValidated;
	}
	/**
	 * @param isValid the isDlmFileValidated to set
	 */
	public void setDlmFileValidated(boolean isValid) {
		this.isDlmFileValidated = isValid;
	}
	
	
	/**
	 * @return the isDlmFileValidated
	 */
	public boolean isDlmFileValidated() {
		return isDlmFileValidated;
	}

	
	public String getMajorVersion() {
		return majorVersion;
	}
	public void setMajorVersion(String majorVersion) {
		this.majorVersion = majorVersion;
	}
}
