/*
 * Wraps one RemoteServicesProxyIF created when the class loads and shared by all instances.
 * configure points it at the SYNCHOST_URL from the auto-download properties and passes proxy host,
 * port and credentials only when the preferred proxy setting matches the manual-proxy label.
 * downloadManifest asks the proxy for a manifest and returns the file only if it exists on disk.
 */
package com.cymelia.dsupgrade;

import com.cymelia.psip.RSProxyFactory;
import com.cymelia.psip.RemoteServicesProxyIF;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Logger;

public class RemoteServicesProxyIFImpl
{
	/**
	 * Static, so every instance works with the same proxy object and each configure call
	 * reconfigures that one object.
	 */
	private static RemoteServicesProxyIF remoteServicesProxy = RSProxyFactory.create();
	private static Logger logger = Logger.getLogger(RemoteServicesProxyIFImpl.class);

	public void configure(String storageFolder) throws IOException
	{
		String syncHost = Util.autoDownloadDetailsProperties.getProperty("SYNCHOST_URL");
		// The stored preference is compared, ignoring case, with the localized label from
		// Messages. Integer.valueOf turns a port such as "8080" into 8080 and throws
		// NumberFormatException for a port that is not a number.
		if (ConnectKeyUpgrade.getProxyServerInfo().getPreferredProxySetting().equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_ManualProxy"))) { //$NON-NLS-1$
			ProxyServerInfo proxyServerInfo = ConnectKeyUpgrade.getProxyServerInfo();
			remoteServicesProxy.configure(storageFolder, new URL(syncHost), proxyServerInfo.getProxyHost(),
					Integer.valueOf(proxyServerInfo.getProxyPort()), proxyServerInfo.getUserName(),
					proxyServerInfo.getPassword());
			logger.info("proxy details::"+proxyServerInfo.getProxyHost()+"/"+Integer.valueOf(proxyServerInfo.getProxyPort())+"/"+proxyServerInfo.getUserName());
		} else {
			// Without a manual proxy, a null host and null credentials are passed, with port 0.
			remoteServicesProxy.configure(storageFolder, new URL(syncHost), null,
					0, null, null);
		}
	}

	public File downloadManifest(String mailboxVersion) throws IOException
	{
		File mf = remoteServicesProxy.downloadManifest(mailboxVersion);
		if(mf.exists()){
			return mf;
		} else{
			return null;
		}
		
	}

	public String downloadManifest(String mailboxVersion, String serialNumber) throws IOException{
		return null;
	}
	

}
