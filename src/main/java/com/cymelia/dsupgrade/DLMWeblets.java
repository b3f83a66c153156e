/*
 * Groups a list of weblet DLMs into one install item, keeping the list and two timeout values
 * alongside the base class's post-install wait.
 */
package com.cymelia.dsupgrade;

import java.util.List;

public class DLMWeblets extends DLMItem {

    private List<String> webletDlms;
    private int timeoutSeconds;
    private int actualTimeOutSeconds;

    public DLMWeblets(List<String> webletDlms, int postInstallWait, int timeoutSeconds, int actualTimeOutSeconds) {

        // A fixed label stands in the path slot, because this item covers a whole list rather than
        // one DLM file.
        super("weblet list", postInstallWait);
        // Keeps the caller's list reference, so getWebletDlms hands back that same list.
        this.webletDlms = webletDlms;
        this.timeoutSeconds = timeoutSeconds;
        this.actualTimeOutSeconds = actualTimeOutSeconds;
    }

    public List<String> getWebletDlms() {
        return webletDlms;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getActualTimeoutSeconds() {
        return actualTimeOutSeconds;
    }

}
