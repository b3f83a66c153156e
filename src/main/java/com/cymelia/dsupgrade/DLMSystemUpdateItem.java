/*
 * Carries one system update's settings (version, major version, two timeouts and the rule for when
 * to apply it) beside the path and post-install wait given to DLMItem; all are set in the
 * constructor and then only read.
 */
package com.cymelia.dsupgrade;

public class DLMSystemUpdateItem extends DLMItem {
	enum ApplyWhen {
		CurrentMajorIsLess,
		VersionsDontMatch
	};
	
	private String version = null;
	private String majorVersion = null;
	private int timeoutSeconds;
	private ApplyWhen applyWhen;
	
	private int actualTimeOutSeconds;
	
	
	public DLMSystemUpdateItem(String dlmPath, String version, String majorVersion, String applyWhenStr, int postInstallWait, int timeoutSeconds, int actualTimeOutSeconds) {
		super(dlmPath, postInstallWait);
		this.version = version;
		this.majorVersion = majorVersion;
		this.timeoutSeconds = timeoutSeconds;
		this.actualTimeOutSeconds=actualTimeOutSeconds;
		// Matching is exact and case-sensitive, so null or any other string leaves applyWhen null,
		// and callers of getApplyWhen must handle null.
		if (applyWhenStr!=null && applyWhenStr.equals("currentMajorIsLess")) {
			applyWhen = ApplyWhen.CurrentMajorIsLess;
		}
		else if (applyWhenStr != null && applyWhenStr.equals("versionsDontMatch")) {
			applyWhen = ApplyWhen.VersionsDontMatch;
		}
	}
	public String getVersion() {
		return version;
	}
	
	public String getMajorVersion() {
		return majorVersion;
	}
	
	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}
	

	public ApplyWhen getApplyWhen() {
		return applyWhen;
	}
	public int getActualTimeoutSeconds() { return  actualTimeOutSeconds; }
}
