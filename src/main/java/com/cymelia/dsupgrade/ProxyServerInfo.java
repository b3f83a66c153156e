package com.cymelia.dsupgrade;

/**
 * Values are set once in the constructor and only read afterwards. The port stays a String and is
 * never parsed here. The password is held as given.
 */
public class ProxyServerInfo {
	private String proxyHost;
	private String proxyPort;
	private String userName;
	private String password;
	private boolean isUserAuthenticated;
	private String preferredProxySetting;
	
	
	/**
	 * @param proxyHost
	 * @param proxyPort
	 * @param isUserAuthenticated
	 */
	public ProxyServerInfo(String proxyHost, String proxyPort,String userName, String password, boolean isUserAuthenticated, String preferredProxySetting) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.userName = userName;
		this.password = password;
		this.isUserAuthenticated = isUserAuthenticated;
		this.preferredProxySetting  = preferredProxySetting;
	}
	/**
	 * @return the preferredProxySetting
	 */
	public String getPreferredProxySetting() {
		return preferredProxySetting;
	}
	/**
	 * @return the isUserAuthenticated
	 */
	public boolean isUserAuthenticated() {
		return isUserAuthenticated;
	}
	/**
	 * @return the proxyHost
	 */
	public String getProxyHost() {
		return proxyHost;
	}
	/**
	 * @return the proxyPort
	 */
	public String getProxyPort() {
		return proxyPort;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	
	
	
}
