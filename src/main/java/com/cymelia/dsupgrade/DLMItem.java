/*
 * Abstract base for one DLM to install, holding its path and a post-install wait; the constructor
 * sets both and the getters read them back.
 */
package com.cymelia.dsupgrade;

/**
 * Represents a DLM that needs to be installed.
 */
public abstract class DLMItem {

    private String dlmPath = null;
    private int postInstallWait;

    public DLMItem(String dlmPath, int postInstallWait) {

        this.dlmPath = dlmPath;
        this.postInstallWait = postInstallWait;
    }

    public String getDlmPath() {
        return dlmPath;
    }

    public int getPostInstallWait() {
        return postInstallWait;
    }
}
