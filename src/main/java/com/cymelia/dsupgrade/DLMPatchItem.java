/*
 * Carries one patch's settings (its name, the version it applies to and two timeouts) beside the
 * path and post-install wait given to DLMItem; all are set once by the constructor and then only
 * read.
 */
package com.cymelia.dsupgrade;

public class DLMPatchItem extends DLMItem {
	private String patchName = null;
	private String patchApplyTo = null; // Patch apply to version
	private int timeoutSeconds;
	private int actualTimeOutSeconds;
	/**
	 * Arguments are stored as given, with no null or range checks.
	 */
	public DLMPatchItem(String dlmPath, String patchName, String patchApplyTo, int postInstallWait, int timeoutSeconds,
			int actualTimeOutSeconds) {
		super(dlmPath, postInstallWait);
		this.patchName = patchName;
		this.patchApplyTo = patchApplyTo;
		this.timeoutSeconds = timeoutSeconds;
		this.actualTimeOutSeconds = actualTimeOutSeconds;
	}
	public String getPatchName() {
		return patchName;
	}
	public String getPatchApplyTo() {
		return patchApplyTo;
	}
	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}
	public int getActualTimeoutSeconds() { return actualTimeOutSeconds; }
}
