/*
 * Loads four product property files once at class load, and offers static helpers for a device
 * upgrade tool: cookie headers and form fields for Apache HttpClient requests, JVM-wide proxy
 * switching, file download with on-disk progress polling, EULA fetching, size formatting, and
 * DLM/zip checks. The proxy methods keep what they overwrite in static fields, so each call with
 * false relies on an earlier call with true in the same JVM. The auto-download flow runs in order:
 * a background worker reads the manifests, checks that every device has product details, then
 * queues one event-thread task per logged-in device; the last task to finish closes the fetching
 * popup.
 */
package com.cymelia.dsupgrade;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Util {

	/** Product.properties file contents*/
	public static Properties productProperties;
	/** Product_Patch.properties file contents*/
	public static Properties patchProperties;
	/** Product_Url.properties file contents*/
	public static Properties productURLProperties;
	/** AutoDownload_Details.properties file contents*/
	public static Properties autoDownloadDetailsProperties;
	/** Used for logging functionality */
	static Logger logger = Logger.getLogger(Util.class);

	/**
	 * Keeps the first client passed to downloadTheFileUsingHttpClient; later calls leave it
	 * unchanged, and each download still uses its own httpClient argument.
	 */
	private static CloseableHttpClient fileDownloadHttpClient;
	
	/**
	 * Set to true when a manual proxy is applied; the unset branches test it before the
	 * system-proxy flag, so a manual restore takes precedence over a system-proxy restore.
	 */
	private static boolean isConfiguredProxy = false;
	
	/**
	 * Set when the system-proxy option sets java.net.useSystemProxies to true; the unset branches
	 * then restore or clear that property.
	 */
	static boolean isSystemwideProxySettings = false;
	
	/**
	 * Value of java.net.useSystemProxies before it was forced to true; it stays null if the
	 * property was absent, and in that case the property is cleared on unset.
	 */
	private static String useSystemProxies;
	
	/**
	 * Starts true and is only ever set to false here, once a configure call finds none of the four
	 * proxy properties set; unset then clears the properties instead of restoring them.
	 */
	private static boolean isProxyDetailsAvailable = true;
	
	/**
	 * This field and the three below hold proxy properties read before a manual proxy is applied;
	 * each is updated only when its property is non-null, so an absent property leaves the older
	 * value in place.
	 */
	private static String previousProxyHost = null;
	
	private static String previousProxyPort = null;
	
	private static String previousProxyUser = null;
	
	private static String previousProxyPassword = null;
	
	/**
	 * Set to true by getFormData when a login form has the username or password inputs; read
	 * through isNewProduct().
	 */
	private static boolean isNewProduct;
	
	/** Set when writing a downloaded file fails */
	protected static boolean downloadFailed;
	
	/**
	 * Keyed by product code (matched against getProductCode() during validation); each value holds
	 * a patch name before the comma and a link after it.
	 */
	public static Map<String,String> d5PatchMap = null;
	
	static{
		d5PatchMap = new HashMap<String,String>();
		d5PatchMap.put("001","LDRPC803035DRPv2, ");
		d5PatchMap.put("002","LDRPC804555DRPv2, ");
		d5PatchMap.put("003","LDRPC8070DRPv2, ");
		d5PatchMap.put("008","LDRPSnDRPv2, ");
		
		// Each property file is read from the directory holding the running jar when a copy exists
		// there, and from the classpath otherwise.
		String propertiesFileName = "Product.properties";
		String patchPropertiesFileName = "Product_Patch.properties";
		String productURLFileName = "Product_Url.properties";
		String autoDownloadFileName = "AutoDownload_Details.properties";
		URL productsURL = null;
		URL productsPatchURL = null;
		URL productDownloadURL = null;
		URL autoDownloadDetailsURL = null;
		File productsPropertyFile = null;
		File productsPatchPropertyFile = null;
		File productUrlPropertiesFile = null;
		File autoDownloadPropertiesFile = null;
		
				
		try {
			CodeSource src =Util.class.getProtectionDomain().getCodeSource();

			// In DEV_MODE, or when the code source is null, the files and URLs stay null, so all
			// four files load from the classpath.
			if (src != null && !ConnectKeyUpgrade.DEV_MODE) {
				StringBuffer jarLocation = new StringBuffer(src.getLocation().toString());

				// For a location of file:/opt/app/tool.jar, this gives file:/opt/app/; splitting
				// on "file:" leaves /opt/app/ at index 1, so the file becomes
				// /opt/app/Product.properties.
				String propertyFileLocation = jarLocation.substring(0, jarLocation.lastIndexOf("/") + 1);
				String[] path =propertyFileLocation.split("file:");
				
				productsPropertyFile = new File(path[1]+propertiesFileName);
				productsURL = new URL(propertyFileLocation+propertiesFileName);

				productsPatchPropertyFile = new File(path[1]+patchPropertiesFileName);
				productsPatchURL = new URL(propertyFileLocation+patchPropertiesFileName);

				productUrlPropertiesFile = new File(path[1]+productURLFileName);
				productDownloadURL = new URL(propertyFileLocation+productURLFileName);

				autoDownloadPropertiesFile = new File(path[1]+autoDownloadFileName);
				autoDownloadDetailsURL = new URL(propertyFileLocation+autoDownloadFileName);

			}
			InputStream reader;
			// The File is used only to test that the copy exists; the contents are then read
			// through the matching file: URL.
			if(productsPropertyFile != null && productsPropertyFile.exists() && productsURL !=null) {
				reader = productsURL.openStream();
			} else {
				reader = ConnectKeyUpgrade.class.getClassLoader().getResourceAsStream(propertiesFileName);
			}

			// A new Properties is made for each file, so a failed load leaves that field and every
			// later field null, because the catch blocks below skip the remaining loads.
			productProperties = new Properties();
			productProperties.load(reader);

			if(productsPatchPropertyFile != null && productsPatchPropertyFile.exists() && productsPatchURL !=null) {
				reader = productsPatchURL.openStream();
			} else {
				reader = ConnectKeyUpgrade.class.getClassLoader().getResourceAsStream(patchPropertiesFileName);
			}

			patchProperties = new Properties();
			patchProperties.load(reader);
			
			if(productUrlPropertiesFile != null && productUrlPropertiesFile.exists() && productDownloadURL !=null) {
				reader = productDownloadURL.openStream();
			} else {
				reader = ConnectKeyUpgrade.class.getClassLoader().getResourceAsStream(productURLFileName);
			}

			productURLProperties = new Properties();
			productURLProperties.load(reader);
			
			if(autoDownloadPropertiesFile != null && autoDownloadPropertiesFile.exists() && autoDownloadDetailsURL !=null) {
				reader = autoDownloadDetailsURL.openStream();
			} else {
				reader = ConnectKeyUpgrade.class.getClassLoader().getResourceAsStream(autoDownloadFileName);
			}

			autoDownloadDetailsProperties = new Properties();
			autoDownloadDetailsProperties.load(reader);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			logger.error(e.getStackTrace());
		} catch (IOException e) {
			e.printStackTrace();
			logger.error(e.getStackTrace());
		}

	}

	/** Used to track of the auto download failed particular device */
	private static boolean isAutoDownloadFailedInAtleastOneDevice=true;

	/** Used to set up the our own host name verifier by overriding
	 *  the verify (hostname, session) method from HostnameVerifier.
	 * */
	static {
		// Accepts a host name mismatch only for localhost during HTTPS connections.
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession sslSession) {
				// Set as the JVM default for HttpsURLConnection, so it covers only connections
				// made through that class, not the Apache HttpClient requests in this class.
				if (hostname.equals("localhost")) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Adds the Cookie header only when at least one secure cookie exists; otherwise the request is
	 * sent without one.
	 */
	public static void setCookies(HttpGet get, CookieStore cookieStore) {
		String cookieString = getCookieString(cookieStore);
		if(cookieString != null && cookieString.length() > 0) {
			get.setHeader("Cookie", cookieString);
		}
	}

	/**
	 * Same as the HttpGet overload, applied to a POST.
	 */
	public static void setCookies(HttpPost post, CookieStore cookieStore) {
		String cookieString = getCookieString(cookieStore);
		if(cookieString != null && cookieString.length() > 0) {
			post.setHeader("Cookie", cookieString);
		}
	}

	/**
	 * Joins name=value pairs with "; ", for example secure cookies a=1 and b=2 give a=1; b=2; with
	 * no secure cookie the result is an empty string, not null.
	 */
	private static String getCookieString(CookieStore cookieStore) {

		StringBuilder cookieBuilder = new StringBuilder();
		List<Cookie> cookies = cookieStore.getCookies();
		for(Cookie cookie:cookies) {
			// Cookies without the secure flag are skipped and never reach the header.
			if(cookie.isSecure()) {
				if(cookieBuilder.length() > 0) {
					cookieBuilder.append("; ");
				}
				cookieBuilder.append(cookie.getName()).append("=").append(cookie.getValue());

			}
		}

		return cookieBuilder.toString();
	}

	/**
	 * Returns the NextPage and CSRFToken inputs of every form whose action attribute exactly
	 * equals expectedAction; if doc is null or nothing matches, the result is an empty list.
	 */
	public static List<NameValuePair> getFormData(Document doc, String expectedAction) {

		List<NameValuePair> formInputs = new ArrayList<NameValuePair>();
		Elements forms = null;
		if (doc != null) {
			forms = doc.getElementsByTag("form");
		}

		if (forms != null && forms.size() > 0) {
			for (int formNumber = 0; formNumber < forms.size(); formNumber ++) {
				String action = forms.get(formNumber).attr("action");
				// jsoup attr returns an empty string for a missing attribute, so a form with no
				// action matches only when expectedAction is empty.
				if (action != null && action.equals(expectedAction)) {
					Elements inputs = forms.get(formNumber).getElementsByTag("input");
					for (int i = 0; i < inputs.size(); i++) {
						Element input = inputs.get(i);
						String name = input.attr("name");
						// Only these two hidden fields are copied, with their current value, for
						// reposting with the login request.
						if (name.equals("NextPage") || name.equals("CSRFToken")) {
							String value = input.attr("value");
							formInputs.add(new BasicNameValuePair(name, value));
						}
						// This method only sets the flag to true; a later page with no such fields
						// leaves it set.
						if (name.equals("frmwebUsername") || name.equals("frmwebPassword")) {
							isNewProduct = true;
						}

					}
				}
			}
		}
		return formInputs;
	}

	/**
	 *  Used to find whether the login form belongs to a new product
	 * @return isNewProduct
	 */
	public static boolean isNewProduct(){
		return isNewProduct;
	}

	/**
	 * With true and the manual option, saves the current http.* proxy properties and points both
	 * http and https at the configured proxy host and port; with the system option, turns on
	 * java.net.useSystemProxies. With false, undoes whichever of these was recorded.
	 */
	public static void setOrUnsetHttpProxySettings(boolean isConfigureProxySettings){
		ProxyServerInfo proxyServerInfo = ConnectKeyUpgrade.getProxyServerInfo();
		String preferredProxySettings = proxyServerInfo.getPreferredProxySetting();
		System.err.println("preferredProxySettings::"+preferredProxySettings);
		System.err.println("protocol::"+ConnectKeyUpgrade.getSelectedProtocol());
		if(isConfigureProxySettings){
		// The chosen option is compared, ignoring case, to localized message strings, so the
		// stored preference must match the text for the current language.
		if(preferredProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_ManualProxy"))){
			
			// Only the http.* keys are saved; the restore below reuses these values for the
			// https.* keys as well.
			if(System.getProperties().get("http.proxyHost")!=null){
				previousProxyHost = (String) System.getProperties().get("http.proxyHost");
			}
			if(System.getProperties().get("http.proxyPort")!=null){
				previousProxyPort = (String) System.getProperties().get("http.proxyPort");
			}
			if(System.getProperties().get("http.proxyUser")!=null){
				previousProxyUser = (String) System.getProperties().get("http.proxyUser");
			}
			if(System.getProperties().get("http.proxyPassword")!=null){
				previousProxyPassword = (String) System.getProperties().get("http.proxyPassword");
			}
			// All four null means no http proxy was set before; the unset branch then clears the
			// keys instead of restoring them.
			if(previousProxyHost == null && previousProxyPort == null && previousProxyUser == null && previousProxyPassword == null){
				isProxyDetailsAvailable = false;
			}

			// Only host and port are set here; the user and password are not written to properties
			// and no Authenticator is installed.
			System.getProperties().put("http.proxyHost", proxyServerInfo.getProxyHost());
			System.getProperties().put("http.proxyPort", proxyServerInfo.getProxyPort());
			
			System.getProperties().put("https.proxyHost", proxyServerInfo.getProxyHost());
			System.getProperties().put("https.proxyPort", proxyServerInfo.getProxyPort());
			
			isConfiguredProxy = true;
			// Forces TLS 1.2 for HTTPS connections made through the JDK; the unset branch does not
			// restore this property.
			System.getProperties().put("https.protocols", "TLSv1.2");
		} else{
			if(preferredProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_SystemProxy"))){
				if(System.getProperties().get("java.net.useSystemProxies")!=null){
					useSystemProxies  = (String)  System.getProperties().get("java.net.useSystemProxies");
				}
				System.getProperties().put("java.net.useSystemProxies", "true");
				isSystemwideProxySettings = true;
			}
		}	
	} else{
		// restoreProperty clears a key whose saved value is null, so a key that was absent before
		// ends up absent again.
		if(isConfiguredProxy) {
			if(isProxyDetailsAvailable){
				restoreProperty("http.proxyHost", previousProxyHost);
				restoreProperty("http.proxyPort", previousProxyPort);
				restoreProperty("http.proxyUser", previousProxyUser);
				restoreProperty("http.proxyPassword", previousProxyPassword);
				// The https keys get the saved http values, because only http.* was read when
				// configuring.
				restoreProperty("https.proxyHost", previousProxyHost);
				restoreProperty("https.proxyPort", previousProxyPort);
				restoreProperty("https.proxyUser", previousProxyUser);
				restoreProperty("https.proxyPassword", previousProxyPassword);
			} else{
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
				System.clearProperty("http.proxyUser");
				System.clearProperty("http.proxyPassword");
				System.clearProperty("https.proxyHost");
				System.clearProperty("https.proxyPort");
				System.clearProperty("https.proxyUser");
				System.clearProperty("https.proxyPassword");
			}
		} else {
			// When neither flag is set, for example no proxy option was chosen, the unset call
			// changes nothing.
			if(isSystemwideProxySettings){
				if(useSystemProxies!=null){
					System.getProperties().put("java.net.useSystemProxies", useSystemProxies);
				} else{
					System.clearProperty("java.net.useSystemProxies");
					}
			}
		}
	}
		
	}


	/**
	 * Variant that also installs a default Authenticator and writes the proxy user and password;
	 * in DEV_MODE it works on http.* properties, otherwise on https.*, and the unset branch picks
	 * the same family from DEV_MODE.
	 */
	public static void setOrUnsetProxySettings(boolean isConfigureProxySettings){

		ProxyServerInfo proxyServerInfo = ConnectKeyUpgrade.getProxyServerInfo();
		String preferredProxySettings = proxyServerInfo.getPreferredProxySetting();
		System.err.println("preferredProxySettings::"+preferredProxySettings);
		System.err.println("protocol::"+ConnectKeyUpgrade.getSelectedProtocol());
		if(isConfigureProxySettings){

			if(ConnectKeyUpgrade.DEV_MODE){
				if(preferredProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_ManualProxy"))){
				if(System.getProperties().get("http.proxyHost")!=null){
					previousProxyHost = (String) System.getProperties().get("http.proxyHost");
				}
				if(System.getProperties().get("http.proxyPort")!=null){
					previousProxyPort = (String) System.getProperties().get("http.proxyPort");
				}
				if(System.getProperties().get("http.proxyUser")!=null){
					previousProxyUser = (String) System.getProperties().get("http.proxyUser");
				}
				if(System.getProperties().get("http.proxyPassword")!=null){
					previousProxyPassword = (String) System.getProperties().get("http.proxyPassword");
				}
				if(previousProxyHost == null && previousProxyPort == null && previousProxyUser == null && previousProxyPassword == null){
					isProxyDetailsAvailable = false;
				}

				isConfiguredProxy = true;
				// The Authenticator reads the user name and password from proxyServerInfo each
				// time a credential is requested, so later changes to that object are picked up; a
				// null password would throw here.
				Authenticator.setDefault(new Authenticator() {
					@Override
					public PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(proxyServerInfo.getUserName(), proxyServerInfo.getPassword().toCharArray());
					}
				});

				System.getProperties().put("http.proxyHost", proxyServerInfo.getProxyHost());
				System.getProperties().put("http.proxyPort", proxyServerInfo.getProxyPort());
				System.getProperties().put("http.proxyUser", proxyServerInfo.getUserName());
				System.getProperties().put("http.proxyPassword", proxyServerInfo.getPassword());
				} else{
					if(preferredProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_SystemProxy"))){
						if(System.getProperties().get("java.net.useSystemProxies")!=null){
							useSystemProxies  = (String)  System.getProperties().get("java.net.useSystemProxies");
						}
						System.getProperties().put("java.net.useSystemProxies", "true");
						isSystemwideProxySettings = true;
					}
				}

			} else{
				// The production path saves and replaces only the https.* keys, leaving any http.*
				// proxy untouched.
				if(preferredProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_ManualProxy"))){
					if(System.getProperties().get("https.proxyHost")!=null){
						previousProxyHost = (String) System.getProperties().get("https.proxyHost");
					}
					if(System.getProperties().get("https.proxyPort")!=null){
						previousProxyPort = (String) System.getProperties().get("https.proxyPort");
					}
					if(System.getProperties().get("https.proxyUser")!=null){
						previousProxyUser = (String) System.getProperties().get("https.proxyUser");
					}
					if(System.getProperties().get("https.proxyPassword")!=null){
						previousProxyPassword = (String) System.getProperties().get("https.proxyPassword");
					}
					if(previousProxyHost == null && previousProxyPort == null && previousProxyUser == null && previousProxyPassword == null){
						isProxyDetailsAvailable = false;
					}

					// Installed before the properties are set, so it is already in place when the
					// first proxied request asks for credentials.
					Authenticator.setDefault(new Authenticator() {
						@Override
						public PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(proxyServerInfo.getUserName(), proxyServerInfo.getPassword().toCharArray());
						}
					});

					isConfiguredProxy = true;

					System.getProperties().put("https.proxyHost", proxyServerInfo.getProxyHost());
					System.getProperties().put("https.proxyPort", proxyServerInfo.getProxyPort());
					System.getProperties().put("https.proxyUser", proxyServerInfo.getUserName());
					System.getProperties().put("https.proxyPassword", proxyServerInfo.getPassword());
				} else{
					if(preferredProxySettings.equalsIgnoreCase(Messages.getString("UpgradeUtilityPreferences_Proxy_SystemProxy"))){
						if(System.getProperties().get("java.net.useSystemProxies")!=null){
							useSystemProxies  = (String)  System.getProperties().get("java.net.useSystemProxies");
						}
						System.getProperties().put("java.net.useSystemProxies", "true");
						isSystemwideProxySettings = true;
					}
				}
			}
		} else{

			// Must follow a configure call in the same DEV_MODE setting, or the saved values
			// belong to the other key family.
			if(ConnectKeyUpgrade.DEV_MODE){
				if(isConfiguredProxy) {
					if(isProxyDetailsAvailable){
						// Writes the saved values with put, not through restoreProperty, so the
						// saved values are put back exactly as stored.
						System.getProperties().put("http.proxyHost", previousProxyHost);
						System.getProperties().put("http.proxyPort", previousProxyPort);
						System.getProperties().put("http.proxyUser", previousProxyUser);
						System.getProperties().put("http.proxyPassword", previousProxyPassword);
					} else{
						System.clearProperty("http.proxyHost");
						System.clearProperty("http.proxyPort");
						System.clearProperty("http.proxyUser");
						System.clearProperty("http.proxyPassword");
					}
				} else {
					if(isSystemwideProxySettings){
						if(useSystemProxies!=null){
							System.getProperties().put("java.net.useSystemProxies", useSystemProxies);
						} else{
							System.clearProperty("java.net.useSystemProxies");
							}
					}
					
				}
			} else{
				if(isConfiguredProxy) {
					if(isProxyDetailsAvailable){
						System.getProperties().put("https.proxyHost", previousProxyHost);
						System.getProperties().put("https.proxyPort", previousProxyPort);
						System.getProperties().put("https.proxyUser", previousProxyUser);
						System.getProperties().put("https.proxyPassword", previousProxyPassword);
					} else{
						System.clearProperty("https.proxyHost");
						System.clearProperty("https.proxyPort");
						System.clearProperty("https.proxyUser");
						System.clearProperty("https.proxyPassword");
					}
				} else {
					if(isSystemwideProxySettings){
						if(useSystemProxies!=null){
							System.getProperties().put("java.net.useSystemProxies", useSystemProxies);
						} else{
							System.clearProperty("java.net.useSystemProxies");
							}
					}
					
				}
			}
		}
	}

	/**
	 * Puts a saved proxy property back; one that was not set before is cleared, since
	 * Properties takes no null value.
	 */
	private static void restoreProperty(String key, String value) {
		// For example, a previous host of null removes http.proxyHost, while "proxy.local" sets it
		// back.
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/**
	 * Used to download a file using Apache HTTP client
	 * @param folderPath - Folder path of a DLM file
	 * @param sourceURL - Download a file from a given URL
	 * @param httpClient - Prepare a HTTPS connection
	 * @param deviceInfo - Holds a device info
	 * @param upgrade - holds an upgrade object for a specific device
	 * @return - true if the downloaded file is valid
	 */
	public static boolean downloadTheFileUsingHttpClient(String folderPath, String sourceURL, CloseableHttpClient httpClient, DeviceInfo deviceInfo,Upgrade upgrade) {

		// Starts the body write on a SwingWorker and polls the growing file every five seconds
		// until it reaches the content length, the writer finishes or fails, or the upgrade is
		// cancelled; then it checks the file by extension and returns whether it passed.
		boolean isDownloadedFileValid = false;
		if(fileDownloadHttpClient == null){
			fileDownloadHttpClient = httpClient;
		}
		try {
			
			System.err.println("middle ");
			HttpGet httpGet = new HttpGet(sourceURL);

			try {
				// Execute the created request
				CloseableHttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();

				// Get the length of the DLM file
				long lengthOfFile = entity.getContentLength();

				logger.info("contenet length::"+lengthOfFile);

				// The file name is everything after the last slash, so a URL ending in
				// /pkg/update.zip saves update.zip under folderPath; any query string stays in the
				// name.
				String fileName = sourceURL.substring(sourceURL.lastIndexOf('/') + 1, sourceURL.length());

				String saveFile = folderPath+"/"+fileName;
				
				// The stream is opened here, so the file already exists when the polling loop
				// tests exists().
				FileOutputStream output = new FileOutputStream(saveFile);

				String totalFileSize = getSize(lengthOfFile);

				String downloadedFileSize = "";


				// The worker owns the write and closes the stream on success; a write error only
				// sets downloadFailed, which the loop below reads.
				SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
					@Override
					protected Void doInBackground() throws Exception {

						try {
								if (entity != null) {
									entity.writeTo(output);
									output.flush();
									output.close();
								}
						} catch (Exception exception) {
								logger.info("Error in download file writing:" + exception.getMessage());
								downloadFailed = true;
						}

						return null;
					}
				};

				// execute() returns at once, so the loop below runs while the body is still being
				// written.
				worker.execute();

				File downloadingFile = new File(saveFile);

				boolean isFirstTime = true;
				// The loop ends at once if the file was removed or the upgrade is cancelled.
				while((null!= downloadingFile) && downloadingFile.exists() &&!upgrade.getCancelled() ) {
					if(isFirstTime){
						isFirstTime = false;
					}
					long fileLength = downloadingFile.length();

					// A length of -1 from a server that sends none never satisfies this test, so
					// no progress text is built in that case.
					if(fileLength <= lengthOfFile) {

						downloadedFileSize  = getSize(fileLength);
						
						String progress = downloadedFileSize + " Of " + totalFileSize;
					} 

					try {
						// Each pass waits five seconds, so a finished download can take up to five
						// more seconds to be noticed.
						Thread.sleep(5000);
					} catch (Exception e) {

						downloadFailed = true;

						e.printStackTrace();
						logger.info("Error in download file reading:" + e.getMessage());
						upgrade.setInstalltionFailed(true);
						break;
					}

					// A server that sends no length (-1) ends the wait when the writing worker is done.
					if((fileLength == lengthOfFile) || downloadFailed || worker.isDone()) {
						break;
					}
				}

				// On cancel or failure, the remaining body is consumed and the worker is
				// interrupted before the stream is closed, so the partial file is not left open.
				if(upgrade.getCancelled() || downloadFailed) {
					entity.consumeContent();

					worker.cancel(true);
					output.flush();
					output.close();
				}
				logger.info("File Downloaded: " +(!upgrade.getCancelled()));

				File file = new File(saveFile);

				// A .dlm file passes if it can be opened, and a .zip file if every entry can be
				// read; a file that fails is deleted, and any other extension stays on disk and
				// returns false.
				if(file.getName().endsWith(".dlm")){
					if(!isFileValid(file)) {
						file.delete();
						
						logger.info(file.getName()+" : dlm file not valid ");
					} else{
						isDownloadedFileValid = true;
					}
				} else if(file.getName().endsWith(".zip")){
					if(!isZipFileValid(file)) {
						file.delete();
						logger.info(file.getName()+" : zip file not valid ");
					} else{
						isDownloadedFileValid = true;
					}
				}
				// Cancelling a worker that has already finished has no effect; this only stops a
				// writer still running after a timeout break.
				worker.cancel(true);
			} catch (Exception e) {logger.error("error at step one"+e.getMessage());
			e.printStackTrace();
			}
		} catch (Exception ex){logger.error("error at intial step"+ex.getMessage());
		ex.printStackTrace();
		}

		logger.info("isDownloadedFileValid : "+isDownloadedFileValid);
		return isDownloadedFileValid;
	}

	/**
	 * Responses and redirect targets from the last downloadEULA call are kept in these static
	 * fields, so each call overwrites the previous one.
	 */
	private static HttpEntity entity;
	private static HttpResponse response;
	private static String redirectLocation;
	 private static CloseableHttpResponse redirectResponse;
	 private static String secondRedirectLocation;
	 private static CloseableHttpResponse secondRedirectResponse;

	/**
	 *  Used to request the EULA, following up to two redirects
	 * @param folderPath - Folder path of the EULA
	 * @param sourceURL - Source URL of the EULA
	 * @param httpClient - Pass the HTTP client object.
	 * @param proxyInfo - Proxy used for the requests
	 * @return - isZipFileValid, which is always false
	 */
	public static boolean downloadEULA(String folderPath, String sourceURL, CloseableHttpClient httpClient, ProxyServerInfo proxyInfo) {
		
		// Sends the request with redirects disabled and follows the location header itself, at
		// most twice, through the given proxy; the bodies are not saved, and the method returns
		// false in every case.
		logger.info("Download EULA");
		boolean isZipFileValid = false;
		try {
			// The caller's client is closed before anything else, so it cannot be reused after
			// this call.
			httpClient.close();
			 //create http client
			 CloseableHttpClient eulaClient = HttpClientBuilder.create().build();
			
			HttpGet httpGet = new HttpGet(sourceURL);
			
			
				// The proxy port is parsed from text, so a non-numeric port throws
				// NumberFormatException, which the catch below logs.
				httpGet.setConfig(RequestConfig.custom()
					.setProxy(new HttpHost(proxyInfo.getProxyHost(), Integer.parseInt(proxyInfo.getProxyPort())))
					.setRedirectsEnabled(false)
					.build());
			
			
			
			 response = eulaClient.execute(httpGet);
			  // Location is read whatever the status code; a response without it ends the chain
			  // after the first request.
			  Header locationHeader = response.getFirstHeader("location");
			  if (locationHeader != null) {
				  redirectLocation = locationHeader.getValue();
				  System.out.println("loaction: "+redirectLocation);
				  
				   httpGet = new HttpGet(redirectLocation);
				   httpGet.setConfig(RequestConfig.custom()
							.setProxy(new HttpHost(proxyInfo.getProxyHost(), Integer.parseInt(proxyInfo.getProxyPort())))
							.setRedirectsEnabled(false)
							.build());
				    redirectResponse = eulaClient.execute(httpGet);
					  locationHeader = redirectResponse.getFirstHeader("location");
					  if (locationHeader != null) {
						  secondRedirectLocation = locationHeader.getValue();
						  System.out.println("loaction2: "+secondRedirectLocation);
						  
						   httpGet = new HttpGet(secondRedirectLocation);
						   httpGet.setConfig(RequestConfig.custom()
									.setProxy(new HttpHost(proxyInfo.getProxyHost(), Integer.parseInt(proxyInfo.getProxyPort())))
									.setRedirectsEnabled(false)
									.build());
						   // A fresh context is used only for the third request; its result is
						   // stored but not read here.
						   HttpClientContext context = HttpClientContext.create();
						    secondRedirectResponse = eulaClient.execute(httpGet,context);
				  
			  }
		
		}
		} catch(Exception e){
			e.printStackTrace();
			logger.error("Got error while downloading the EULA"+e.getMessage());
		}
		// Nothing in the body assigns this flag, so the result is always false.
		return isZipFileValid;
	}
	
	/**
	 * Used to get the size of a file(DLM)
	 * @param size - pass a DLM file size in bytes
	 * @return - size
	 */
	public static String getSize(long size) {
		String s = "";
		// The divisions are on long values and are truncated before conversion, so 1536 bytes
		// gives kb = 1 and prints 1.00 KB.
		double kb = size / 1024;
		double mb = size / (1024 * 1024);
		double gb = size / (1024 * 1024 * 1024);
		double tb = size / (1024L * 1024 * 1024 * 1024);
		// Negative input, such as -1 for an unknown length, falls in this first branch and prints
		// -1 Bytes.
		if(size < 1024) {
			s = size + " Bytes";
		} else if(size >= 1024 && size < (1024 * 1024)) {
			s = String.format("%.2f", kb) + " KB";
		} else if(size >= (1024 * 1024) && size < (1024 * 1024 * 1024)) {
			s = String.format("%.2f", mb) + " MB";
		} else if(size >= (1024 * 1024 * 1024) && size < (1024L * 1024 * 1024 * 1024)) {
			s = String.format("%.2f", gb) + " GB";
		} else if(size >= 0) {
			s = String.format("%.2f", tb) + " TB";
		}
		return s;
	}
	
	/**
	 * This utility method is used to validate the zip file.
	 * @param file - File need to validate
	 * @return - true or false -> isZipFileValid
	 */
	public static boolean isZipFileValid(File file) {
		// Reads the central directory through ZipFile and walks the local entries through
		// ZipInputStream; an archive with no entries, any read error, or an error while closing
		// gives false.
		ZipFile zipfile = null;
		ZipInputStream zipInputStream = null;
		try {
			// ZipFile throws ZipException when the central directory cannot be parsed, for example
			// in a truncated download.
			zipfile = new ZipFile(file);
			zipInputStream = new ZipInputStream(new FileInputStream(file));
			// An archive with no entries is rejected before the loop.
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			if(zipEntry == null) {
				return false;
			}
			for(;zipEntry !=null; zipEntry = zipInputStream.getNextEntry()) {
				// The entry is found in the ZipFile by name and its stream is opened but not read,
				// so entry data is not decompressed or checked against its CRC.
				zipfile.getInputStream(zipEntry);
				zipEntry.getCrc();
				zipEntry.getCompressedSize();
				zipEntry.getName();
			}
			
		} catch (ZipException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// A return inside finally replaces any earlier return, so a close failure turns even a
			// good archive into false.
			try {
				if(null!=zipfile) {
					zipfile.close();
					zipfile = null;
				}
			} catch (IOException e) {
				return false;
			}
			try {
				if(null!=zipInputStream) {
					zipInputStream.close();
					zipInputStream =null;
				}
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Used to validate the DLM (dlm or zip) file.
	 * 
	 * @param file - Pass a dlm or zip file
	 * @return - true or false -> isDLMZipFileValid
	 */
	public static boolean isFileValid(File file) {
		// Returns true whenever the file can be opened for reading, since the descriptor of a
		// freshly opened stream is valid; a missing or unreadable file gives false.
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			FileDescriptor fd = fis.getFD();
			return fd.valid();
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		} finally{
			try {
				if(fis!=null){
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				logger.error(e.getMessage());
			}
		}
		return false;
	}

	/**
	 * This method is used to open the fetching software information popup
	 * while the auto download information is read and validated.
	 * @param ckupgrade
	 */
	public static void validateFetchingAutoDownloadInformation(final ConnectKeyUpgrade ckupgrade){
		// Starts the manifest check on a background worker, then opens the fetching popup; the
		// worker closes the popup when it reports an error, and otherwise the per-device tasks
		// close it.
		final FetchingSoftwareInformationPopup fetchingSoftwareInformationPopup = new FetchingSoftwareInformationPopup(ckupgrade, Messages.getString("FetchingSoftwareInformationPopup_Message"));
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				try {
					// Wait 10 seconds before reading the manifests.
					Thread.sleep(10000);
				} catch (Exception exception) {
					logger.error(exception.getMessage());
				}

				// Runs on the worker thread after the ten-second wait, so the manifest download
				// does not block the event thread.
				readManifestForAllDevices(ckupgrade);
				boolean isAutoDownloadFailedForDevice = isAutoDownloadFailedAtleastOneDevice(ckupgrade);

				// If any device lacks details, or no device is logged in, only the error popup is
				// shown and no device is validated.
				if(isAutoDownloadFailedForDevice){
					fetchingSoftwareInformationPopup.close();
					EULADownloadErrorPopup eulaDownloadErrorPopup = new EULADownloadErrorPopup(ckupgrade);
					eulaDownloadErrorPopup.open();
				}else{
					validateAutoDownloadUpgradeFiles(ckupgrade, fetchingSoftwareInformationPopup);
				}

				return null;
			}
		};
		// The worker is started before open(), so it runs even if open() blocks until the popup
		// closes.
		worker.execute();
		fetchingSoftwareInformationPopup.open();
	}
	
	/**
	 * Used to download the Manifest for all devices.
	 * @param ckupgrade
	 */
	private static void readManifestForAllDevices(ConnectKeyUpgrade ckupgrade) {
		// Resets the DLMZip state shared across runs before downloading, so products and versions
		// from an earlier run are not carried over.
		DLMZip.setIsProductAlreadyExists(true);
		DLMZip.setUpgradeProductsSet(new HashSet<>());
		DLMZip.setUpgradeZipsList(new HashMap<>());
		DLMZip.setUpgradeVersionsByProduct(new HashMap<>());
		
		DLMZip.downloadManifestForAllDevices(ckupgrade);
	}
	
	/**
	 * Used to notify the auto download failed particular device.
	 * @param ckupgrade
	 * @return true or false
	 */
	private static boolean isAutoDownloadFailedAtleastOneDevice(ConnectKeyUpgrade ckupgrade){
		// Returns true when no device is logged in, or when any panel's current product code is
		// missing from the auto-download details map; for example, two panels with one unknown
		// code give true.
		int successfulConnectedDevice =0;
		for (Upgrade upgrade : ckupgrade.getUpgradeList()) {
			if(upgrade.getLoginStatus()){
				successfulConnectedDevice++;
			}
		}
		
		// The static flag is reset to false only here, then set to true by any miss, so its last
		// value reflects this call alone.
		if(successfulConnectedDevice!=0){
			isAutoDownloadFailedInAtleastOneDevice = false;
			for (IPAddressBodyPanel panelItem : ckupgrade.getIpList()) {
				// Every panel is checked, logged in or not, so an unknown product on a device that
				// failed to log in still reports a failure.
				if(!DLMZip.getAutoDownloadProductDetailsMap().containsKey(panelItem.getDeviceInfo().getCurrentProduct().getProductCode())){
					isAutoDownloadFailedInAtleastOneDevice = true;
				}
			}
		
			return isAutoDownloadFailedInAtleastOneDevice;
		} else{
			// With zero logged-in devices, the static flag is not updated.
			return true;
		}
	}
	
	/**
	 * This method is used to validate the root path and launch path
	 * and set ui information when the system detects the recovery path.
	 * 
	 * @param ckupgrade
	 * @param fetchingSoftwareInformationPopup
	 */
	private static void validateAutoDownloadUpgradeFiles(final ConnectKeyUpgrade ckupgrade,final Popup fetchingSoftwareInformationPopup) {
		// Locks Next and moves to step two, then, for each logged-in device, clears its details
		// and queues a task on the event thread that marks the device found, missing or up to
		// date; a device not logged in is marked scanned and not found at once.
		ckupgrade.setAllDLMSFound(true);
		ckupgrade.lockNextButton();
		ckupgrade.enterStepTwo();			
		// Shared by the devices' runnables: the last one to finish shows the error for any of them.
		final boolean[] invalidUpgradeFilesAvailable = {false};
		
		// Each device is marked scanned on every path, so isAllDlmsScanned below eventually
		// becomes true and the popup is closed.
		for (final Upgrade upgradeItem : ckupgrade.getUpgradeList()) {
			if(upgradeItem.getLoginStatus()) {
				// Clears the details and the scanned flag before queuing, so the task sees this
				// run's state.
				upgradeItem.setAutoDownloadProductDetailsNull();
				upgradeItem.setDlmScanned(false);
				
				// invokeLater runs the task later on the event thread, so the Swing components are
				// updated on that thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// When DLMZip reports that the product does not exist, the task does
						// nothing and the device is not marked scanned.
						if(DLMZip.getIsProductAlreadyExists()){
							// Missing details or an empty latest-version URL counts as invalid; it
							// is recorded in the shared array, and the error popup is shown once
							// every device is scanned.
							if(upgradeItem.getAutoDownloadProductDetails() != null && !upgradeItem.getAutoDownloadProductDetails().getLatestSoftwareVersionUrl().isEmpty()){
								
								boolean isUpgradeVersionIsSame = false;
								// Matching versions, ignoring case, means nothing new to install;
								// the device is then handled like one with the pre-upgrade patch
								// installed and is marked complete.
								if(upgradeItem.getAutoDownloadProductDetails().getUpgradedVersion().equalsIgnoreCase(upgradeItem.getCurrentSystemVersion())){
									isUpgradeVersionIsSame = true;
								}
								// Takes the text before the first dot, so an upgraded version of
								// 105.2.1 gives 105.
								String upgradedMajorVersion = upgradeItem.getAutoDownloadProductDetails().getUpgradedVersion().split("\\.")[0];
								// Patch data is attached only for these two major versions and
								// only for product codes present in d5PatchMap.
								if((upgradedMajorVersion.equalsIgnoreCase("105") || upgradedMajorVersion.equalsIgnoreCase("111")) && Util.d5PatchMap.keySet().contains(upgradeItem.getCurrentProduct().getProductCode())){
									// Each value is split on the comma; the trailing space keeps
									// the second element, so a value "name, " gives patch name
									// "name" and a link that trims to empty.
									String patchName = Util.d5PatchMap.get(upgradeItem.getCurrentProduct().getProductCode()).split(",")[0];
									String patchLink = Util.d5PatchMap.get(upgradeItem.getCurrentProduct().getProductCode()).split(",")[1];
									upgradeItem.getCurrentProduct().setPatchName(patchName.trim());
									upgradeItem.getCurrentProduct().setProductLink(patchLink.trim());
								}
								// The recovery patch check runs only when the pre-upgrade patch is
								// installed but the launch version is not, and the versions
								// differ.
								if(upgradeItem.isPreUpgradePatchInstalled() || isUpgradeVersionIsSame){
									ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setPreUpgradePathInstalledOnMachine(true);
									if(!upgradeItem.isLaunchVersionInstalled() && !isUpgradeVersionIsSame){
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getDeviceInfo().setLaunchInstalled(false);
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getDeviceInfo().setLaunchPathRequired(true);
										upgradeItem.getAutoDownloadProductDetails().setLaunchPatchRequired(true);
										upgradeItem.getAutoDownloadProductDetails().setLaunchPatchName(Configuration.getProduct(upgradeItem.getCurrentSystemVersion()).getPatchName());

										
										String dlmExtension = ".dlm";
										String zipExtension = ".zip";
										
										// The recovery patch counts as available only if its URL
										// contains the launch patch name taken from Configuration
										// for the current system version.
										String patchUrl = upgradeItem.getAutoDownloadProductDetails().getRecoveryPatchUrl();

										logger.info("recovery patch URL::"+patchUrl);
										logger.info("recovery patch name::"+upgradeItem.getAutoDownloadProductDetails().getLaunchPatchName());
										
										boolean isRecoveryPatchExistsAsDlm = false;
										boolean isRecoveryPatchExistsAsZip = false;
										// An empty URL, or one without the patch name, leaves both
										// flags false and leads to the missing branch.
										if(!patchUrl.isEmpty() && patchUrl.contains(upgradeItem.getAutoDownloadProductDetails().getLaunchPatchName())){
											isRecoveryPatchExistsAsDlm = patchUrl.endsWith(dlmExtension);
											isRecoveryPatchExistsAsZip = patchUrl.endsWith(zipExtension);
										}
										logger.info("Is dlm/zip recovery patch available::"+isRecoveryPatchExistsAsDlm+"/"+isRecoveryPatchExistsAsZip);
										if(isRecoveryPatchExistsAsDlm && isRecoveryPatchExistsAsZip){
											isRecoveryPatchExistsAsZip = false;
										}
										
										// A .dlm or .zip URL marks the device found and valid,
										// with the recovery patch recorded as downloaded locally.
										if(isRecoveryPatchExistsAsDlm || isRecoveryPatchExistsAsZip){

											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(true,upgradeItem);
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmsValid(true);
											
											upgradeItem.getAutoDownloadProductDetails().setRecoveryPatchAutoDownloaded(true);
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setRecoveryPathDownloadedLocally(true);
											upgradeItem.setDlmScanned(true);

											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(	Messages.getString("DLMInfoPopup_AutoDLMLocated") + upgradeItem.getAutoDownloadProductDetails().getUpgradedVersion());
										} else{
											// No usable recovery patch clears the all-found flag,
											// but the panel is still marked valid and scanned so
											// the flow can finish.
											ckupgrade.setAllDLMSFound(false);
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setRecoveryPathDownloadedLocally(false);
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(false,upgradeItem);
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setIsDlmsFound(true);
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmsValid(true);
											upgradeItem.setDlmScanned(true);
											
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(Messages.getString("DLMInfoPopup_AutoDLMIsMissing"));
										}
									} else{
										// Launch version already installed, or nothing new: the
										// device is marked found, valid and scanned.
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getDeviceInfo().setLaunchInstalled(true);
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(true,upgradeItem);
										ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmsValid(true);
										upgradeItem.setDlmScanned(true);
										
										logger.info("ip address object 1"+ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()));
										// Same version: the panel shows the up-to-date message and
										// its install is marked complete.
										if(isUpgradeVersionIsSame){
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(Messages.getString("DLMInfoPopup_UpgradeVersionIsSame"));
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setNothingNewToUpgrade(true);
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getDeviceInfo().setInstallComplete();
										} else{
											ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(Messages.getString("DLMInfoPopup_AutoDLMLocated") + upgradeItem.getAutoDownloadProductDetails().getUpgradedVersion());
										}
									}
								} else{
									
									// Pre-upgrade patch not installed and versions differ: the
									// device is marked found with the launch version not
									// installed.
									ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(true,upgradeItem);
									ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).getDeviceInfo().setLaunchInstalled(false);

									ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmsValid(true);
									upgradeItem.setDlmScanned(true);
									ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setStatusLabelText(Messages.getString("DLMInfoPopup_AutoDLMLocated") + upgradeItem.getAutoDownloadProductDetails().getUpgradedVersion());
								}
							}else{
								// Unlocks Next and closes the popup right away, and records the
								// invalid device for the error popup.
								ckupgrade.setAllDLMSFound(false);
								ckupgrade.unlockNextButton();
								fetchingSoftwareInformationPopup.close();
								invalidUpgradeFilesAvailable[0]=true;
								upgradeItem.setDlmScanned(true);
							}
							// Each task checks this after its own update, so the first task to
							// find every device scanned closes the popup and, if any device was
							// invalid, returns to step one and shows the error popup.
							if(ckupgrade.isAllDlmsScanned()) {
								fetchingSoftwareInformationPopup.close();
								
								if(invalidUpgradeFilesAvailable[0]){
									ckupgrade.enterStepOne();
									EULADownloadErrorPopup eulaDownloadErrorPopup = new EULADownloadErrorPopup(ckupgrade);
									eulaDownloadErrorPopup.open();
								}
								ckupgrade.unlockNextButton();
								
							
								return;
							}
						}
					}
				});
			} else {
				// Devices that are not logged in are marked scanned right away, so they never hold
				// back isAllDlmsScanned.
				ckupgrade.setAllDLMSFound(false);
				ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress()).setDlmFoundLabelAndStatus(false,upgradeItem);
				upgradeItem.setDlmScanned(true);
			}
		}
	}
}
