/*
 * Upgrades the software of one networked printer by driving its embedded web server. It reads
 * versions, serial number and settings by fetching HTML pages and parsing them with jsoup, and it
 * changes device options by posting the form data it read back with extra fields. doUpgrade runs
 * one pass over the items of the loaded DLM bundle on a pool thread, installing patches, system
 * updates, an optional recovery patch and built-in apps, and it polls the device between installs
 * until the expected version shows or a timeout passes. The HTTP client, login, version fields and
 * the cancelled and installationFailed flags are shared by all of these steps. The address fields
 * stay null until setAddresses runs, and the install pass reads majorVersion, networkVersion and
 * systemVersion, which getVersionData fills.
 */
package com.cymelia.dsupgrade;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * An upgrade state machine for a single printer.
 */
public class Upgrade {
    // Upgrade option identification variables
    private boolean isUpgradeEnabledOptionChanged;
    /**
     * Set when enableWebletInstallation turned the weblet upload policy on;
     * resetWebletInstallatonOption only posts the policy back to FALSE while this is true.
     */
    private boolean isAllowWebletInstallationChanged;
    
    /**
     * Set when enableRawTCPIPPrinting had to switch port 9100 on. resetRawTCPIPPrintSettingsCheck
     * may flip it according to the import value and then disables the port whenever it ends up
     * true.
     */
    private boolean isRawTCPIPPrintingEnabledOptionChanged;
    /**
     * True when the last non-null import value passed to resetRawTCPIPPrintSettingsCheck was
     * exactly "OFF"; a null value leaves the earlier result in place.
     */
    private boolean isImportCSVValueOFF;
	/**
	 * When true, login skips reusing an existing session and always performs a fresh login; login
	 * clears it again after that attempt.
	 */
	private boolean firstTimeLogin;

    /**
     * Filled by enableWebletInstallation from the weblet manager page. It only becomes true when a
     * matching image is found, and it is set back to false only when the page has no images at
     * all.
     */
    private boolean isWebletInstallationEnabled;
    
    /**
     * Pause in milliseconds between device polls outside dev mode, so a status check runs about
     * every 30 seconds.
     */
    private final int SLEEP_WAITINGTIME = 30000;
    /**
     * Time limit handed to login and through it to Login.isLoggedIn while install progress is
     * being polled.
     */
    private final int LOGIN_TIMELIMIT = 600000;

    // Shared data structures
    private BasicCookieStore cookieStore;

    /**
     * Client that Page requests of this printer go through. The wait loops set it to null when the
     * device stops answering, and isMachineAvailable then builds a new one through resetHttpClient
     * before the next request.
     */
    private CloseableHttpClient httpClient;
    
    /**
     * Page whose form enables or disables DLM acceptance; enableUpgradeCheck uses
     * softwareUpgradeOptionAddress in its place when the major version is "072".
     */
    private String upgradeOptionAddress;
    private String softwareUpgradeOptionAddress;
    /**
     * Form post target shared by every settings change in this class, including the weblet and
     * port 9100 changes.
     */
    private String upgradeOptionEnbledAddress;
    
    private String rawTCPIPPrintingOptionAddress;
    private String rawTCPIPPrintingOptionEnabledAddress;
    
    /**
     * Root page of the device; isMachineAvailable treats a parsed reply from it as proof the
     * device is up.
     */
    private String indexAddress;
    /**
     * Major version string derived in getVersionData. It is parsed as an integer to choose which
     * patches and system updates apply and to gate the serial number check at 73 and above.
     */
    private String majorVersion;
    private ProductDetails product;
    /**
     * Kept from its previous value when the device reports an empty or missing system version, so
     * one failed read does not erase it.
     */
    private String systemVersion;
    private String networkVersion;
    /**
     * Compared in enableUpgradeCheck with two message strings to decide whether DLM upgrades are
     * already allowed.
     */
    private String upgradeVersion;
    /**
     * Replaced by a new Login object on every login call; several methods call isLoggedIn on it
     * before posting settings.
     */
    private Login login;
    /**
     * Bundle of DLM items for this product, loaded lazily by getDlmZip and cleared by
     * setDlmZipNull.
     */
    private DLMZip dlmZip = null;
    /**
     * Download details for this product; doUpgrade may replace it with a freshly downloaded
     * manifest when a recovery patch has to be fetched.
     */
    private AutoDownloadProductDetails autoDownloadProductDetails;

    // Configuration file data
    private String ipAddress;
    /**
     * Overwritten by every login call with the name it was called with.
     */
    private String userName;
    /**
     * Overwritten by every login call, so after a failed attempt it holds the password that was
     * tried; the wait loops may switch it to the device serial number.
     */
    private String password;

    /**
     * Only stored and returned through setLoginStatus and getLoginStatus.
     */
    private boolean loginStatus = false;

    private static final Logger logger = Logger.getLogger(Upgrade.class);

    /**
     * Set by cancelUpgrade. The install pass checks it before each item and the wait loops check
     * it in their loop condition, so a running wait stops at its next loop test.
     */
    private boolean cancelled = false;
    private boolean isScanned = false;
    private boolean isDlmScanned = false;
    /**
     * Installer of the current system update or recovery patch, kept so cancelUpgrade can cancel
     * it from another thread.
     */
    private InstallDLM currentInstaller = null;
    private boolean isDlmsFound;
    /**
     * The listener passed to doUpgrade, cast to DeviceInfo; it supplies the credentials and is
     * handed to the recovery patch download.
     */
    private DeviceInfo deviceInfo;
    private boolean isBuiltInAppsRequired;
    /**
     * Sticky failure flag. Once true, later system updates and weblets are skipped and doUpgrade
     * reports a failed install unless the failure came from a missing recovery patch.
     */
    private boolean installationFailed;
    private boolean isNewProduct;
	/**
	 * Milliseconds used in dev mode in place of every long sleep.
	 */
	private int installTime = 3000;
	
    /**
     * Static, so one value is shared by every printer being upgraded;
     * resetRawTCPIPPrintSettingsCheck reads it.
     */
    private static boolean isTcpIpValueAvailableInImportFile;
	 /**
	  * Text of the isLaunchDlmPresent reply; isLaunchVersionInstalled treats "true", in any case,
	  * as Launch being present.
	  */
	 private String launchDlmPresent;//This variable used for Launch feature
	 /**
	  * Last code from the upgrade status web service, or null when the service did not answer. The
	  * wait loop reads -1 as unknown, 0 as started, 1 as completed and 2 as failed.
	  */
	 private Integer upgradeStatus;
	
	 //static block used to force jvm not to activate SNIExtension flag for SSL
	 static {
            // Set in a static initializer so the property is in place as soon as this class loads,
            // before any client here opens a TLS connection; with it false the JSSE handshake
            // leaves out the server name indication extension.
            System.setProperty("jsse.enableSNIExtension", "false");
	 }
	 
	 /**
	  * Static map shared by all printers from recovery patch name to product link. doUpgrade adds
	  * an entry when the recovery patch could not be found or downloaded;
	  * clearMissingProductRCPatches empties it.
	  */
	 private static Map<String,String> missingProductRCPatches = new HashMap<String,String>();
    /**
     * Set when the recovery patch is missing, so the final report records the patch in
     * missingProductRCPatches in place of reporting an install error.
     */
    private boolean isRCPatchRequired;
    /**
     * Set by resetHttpClient in HTTPS mode to the same client object that httpClient then holds.
     */
    private CloseableHttpClient httpsClient;
    private String serialNumberAddressOne;
    private String serialNumberAddressTwo;
    /**
     * Cached across calls: once getserialNumber finds a value, the fallback page is skipped and
     * the cached value is returned whenever the first page does not yield a new one.
     */
    private String serialNumber = "";
    
    public CloseableHttpClient getHttpsClient() {
        return httpsClient;
    }

    public void setHttpsClient(CloseableHttpClient httpsClient) {
        this.httpsClient = httpsClient;
    }

    /**
     * Creates the upgrader for the given printer.
     * 
     * @param ipAddress
     *          The address of the printer.
     */
    public Upgrade(String ipAddress) {
    	// Only stores the address; setAddresses must run before any page that uses the stored
    	// address fields is requested.
    	this.ipAddress = ipAddress;
      
    }
    
    /**
     * Using selected protocol to set all addresses
     * @param address , Ip address 
     */
    public void setAddresses (String address) {
	    
    	  // The address is appended directly to the protocol string, so that string must carry its
    	  // own scheme separator; every address below is this prefix plus a fixed path.
    	  String protocolAndIpAddress = ConnectKeyUpgrade.getSelectedProtocol()+address;
    	  
    	  upgradeOptionAddress = protocolAndIpAddress + "/properties/upgrade/dlm_upgrades.php";
          softwareUpgradeOptionAddress = protocolAndIpAddress + "/properties/m_software.php";
          upgradeOptionEnbledAddress = protocolAndIpAddress + "/dummypost/xerox.set";
          rawTCPIPPrintingOptionAddress = protocolAndIpAddress + "/protocols/raw/basic.php";
          // Same post target as upgradeOptionEnbledAddress, kept separate for the raw printing
          // changes.
          rawTCPIPPrintingOptionEnabledAddress = protocolAndIpAddress + "/dummypost/xerox.set";
          indexAddress = protocolAndIpAddress;
          serialNumberAddressOne = protocolAndIpAddress + "/stat/welcome.php?tab=status";
          serialNumberAddressTwo = protocolAndIpAddress + "/stat/general.php";  

    }
    
    /**
     * Asks the Launch web service of the machine whether the pre-upgrade patch is installed.
     * @return true if the web service answered
     */
   
    public boolean isPreUpgradePatchInstalled() {
       
        // The dev branch calls the service over plain HTTP on the default port; otherwise it uses
        // HTTPS on port 443 whatever protocol was selected for the other pages.
        Document doc = null;
        Page p;
        if (ConnectKeyUpgrade.DEV_MODE){
            p = new Page(this,"http://"+ipAddress+"/ws/upgrade/isLaunchDlmPresent");
        }
        else{
            p = new Page(this,"https://"+ipAddress+":443/ws/upgrade/isLaunchDlmPresent");
        }
       
       
        doc = p.get();
        
        Elements elements = null;
        // A null document means the request failed, and it is handled the same as a reply without
        // the expected element.
        if (doc != null) {
            elements = doc.getElementsByTag("isLaunchDlmPresentResponse");
        }

        //Lets assume patch is not there in machine if there is no response from WebService 
        if (elements == null || (elements.size() == 0)) {
            logger.info("Pre-upgrade patch Not-Installed");
            return false;  
        }
            // The value is the text of the first child of the first matching element, stored in
            // launchDlmPresent. The return value only says the service answered; whether that text
            // says true is judged by isLaunchVersionInstalled.
            Element element = ((Element)elements.get(0).childNode(0));
            launchDlmPresent = element.text();
            logger.info("Pre-upgrade patch installed");
            return true;
        }
    
    
    /**
     * This method will check currently running DLM`s upgrade status.
     * @return the status code, or null if the web service did not answer
     */
   
    public Integer getSoftwareUpgradeStatus() {
          
       Document doc = null;
       // Cleared before each request so a failed call returns null and a code from an earlier poll
       // is not reused.
       upgradeStatus =null;
       
       Page p;
       if (ConnectKeyUpgrade.DEV_MODE){
            p = new Page(this,"http://"+ipAddress+"/ws/upgrade/getSwUpgradeStatus");
        }
        else{
            p = new Page (this,"https://"+ipAddress+":443/ws/upgrade/getSwUpgradeStatus");
        }
       
       doc = p.get();   
       logger.info("sw doc::"+doc);
       
       Elements elements = null;
       if (doc != null) {
           elements = doc.getElementsByTag("SWUpgradeCheckResponse");
       }

       // The code is parsed from the first child of the first SWUpgradeCheckResponse element; a
       // reply without that element leaves the status null.
       if (elements != null && elements.size() != 0) {
               Element element = ((Element)elements.get(0).childNode(0));
               upgradeStatus =  Integer.valueOf(element.text());       
           }
           logger.info("web service upgradeStatus::"+upgradeStatus);
           return upgradeStatus;       
    }
                 
    
   /**
    * This method will check Launch has been installed successfully or not. 
    * @return true if Launch is installed
    */
   
    public boolean isLaunchVersionInstalled(){

        // Checks run in order and stop at the first match: the bundle's desired version equals the
        // current system version, then the auto-download upgraded version equals it, then the
        // device web service. The last one makes a network call and refreshes launchDlmPresent as
        // a side effect.
        if ((dlmZip!= null)&&(systemVersion!=null)&&dlmZip.getDesiredVersion().equals(systemVersion)){
            return true;
        }
        	if((autoDownloadProductDetails!=null)&&(systemVersion!=null)&&autoDownloadProductDetails.getUpgradedVersion().equals(systemVersion))
            {
                return true;
            }
            else if(isPreUpgradePatchInstalled())
            {
                // The service answered, so the result rests on its text; for example "TRUE" counts
                // as present and "false" does not.
                if((launchDlmPresent!=null)&&launchDlmPresent.equalsIgnoreCase("true"))
                {
                    logger.info("Launch is available in Machine");
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                logger.info("Launch is Not-Available in Machine");
                return false;
            }
        }
       
    
    private boolean isHttpsOnly(){
        // True only when the selected protocol is the HTTPS constant itself; resetHttpClient uses
        // this to choose between the two client builders.
        if ((ConnectKeyUpgrade.getSelectedProtocol()==ConnectKeyUpgrade.HTTPS))
        {
            return true;
        }
        else
        return false;
        
    }

    /**
     * Sets the HttpClient for HTTP connections.
     */
    private void configureHttpClient() {
        // Builds the plain client: the shared cookie store keeps the session across requests, and
        // LaxRedirectStrategy also follows redirects after POST requests, which the default
        // strategy does not.
        HttpClientBuilder builder =HttpClientBuilder.create();

        builder.setDefaultCookieStore(cookieStore);
        builder.setRedirectStrategy(new LaxRedirectStrategy());

        // useSystemProperties makes the client pick up JVM proxy and SSL settings. Only httpClient
        // is replaced; httpsClient keeps whatever it held before.
        httpClient = builder.useSystemProperties().build();
        
    }

    /**
     * Sets the HttpClient for HTTPS connections.
     */
    
    private  CloseableHttpClient configureHttpClientWithSSL() {

        SSLContext sslContext = null;

		try{
			// If getting or initializing the TLS context throws, the error is only logged and
			// sslContext stays null for the socket factory below.
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, getTrustManager(), new SecureRandom());
	    }catch(Exception e){
            logger.error(e.getMessage());
		}
		
		 // NoopHostnameVerifier accepts any host name, so the device is reached by its raw IP
		 // address without a name check against its certificate.
		 SSLConnectionSocketFactory sf = 
		            new SSLConnectionSocketFactory(sslContext, new NoopHostnameVerifier()) {
		        @Override
		        protected void prepareSocket(SSLSocket socket) throws IOException {
		            // prepareSocket runs on each new socket before its handshake, so the narrowed
		            // suite list applies to every HTTPS connection this client opens; removing a
		            // name that is not enabled changes nothing.
		            List<String> ciphersList = new ArrayList<>(Arrays.asList(socket.getEnabledCipherSuites()));
		            // Drop these DHE cipher suites from the enabled set
		            ciphersList.remove("TLS_DHE_RSA_WITH_AES_128_CBC_SHA");
		            ciphersList.remove("SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA");
		            ciphersList.remove("TLS_DHE_RSA_WITH_AES_256_CBC_SHA");
		            socket.setEnabledCipherSuites(ciphersList.toArray(new String[0]));
		        }
		    };
		    
		// One registry for both schemes lets the same client reach http and https addresses
		// through the connection manager below.
		Registry<ConnectionSocketFactory> registry = 
		        RegistryBuilder.<ConnectionSocketFactory>create()
		        .register("https", sf)
		        .register("http", PlainConnectionSocketFactory.getSocketFactory())
		        .build();
		
		// BasicHttpClientConnectionManager keeps a single connection, so requests through this
		// client run one at a time.
		HttpClientConnectionManager ccm = new BasicHttpClientConnectionManager(registry);
		
		HttpClientBuilder builder =HttpClientBuilder.create();
		builder.setConnectionManager(ccm);
		builder.setSSLSocketFactory(sf);
		builder.setRedirectStrategy(new LaxRedirectStrategy());
        
		// Stored in httpClient and also returned, so resetHttpClient places the same object in
		// httpsClient.
		httpClient = builder.useSystemProperties().build();
		
		return httpClient;
    }

    /**
     * Returns the IP address of the printer.
     * 
     * @return A IP address.
     */
    public String getPrinter() {
        return ipAddress;
    }

    /**
     * It gets List of certificates available in machine.
     */
    public void getListOfCertificates(){
        // Always uses HTTPS, whatever protocol was selected for the other pages.
        String certificateAddress = "https://" + ipAddress + "/properties/security/certList.php?tab=rootCert";

		try{
            Page page = new Page(this, certificateAddress);
            Document doc = page.get();

             if(doc != null){
	             System.out.println("***Certificates DOC**"+doc);
	             Elements trs = doc.getElementsByClass("odd");
	             if (trs.size()>0){
	                 System.out.println("***Certificates size**"+trs.size());
	                 // Starts at index 1, so the first row with class "odd" is skipped. The rows
	                 // are only printed and nothing is stored or returned.
	                 for(int i=1;i<trs.size();i++){
	                     Element tr = trs.get(i);
	                     System.out.println("******tr***$$$$$--->"+i+tr);
	                }
	             }
	         } 
	    }
            catch(Exception e){
            e.printStackTrace();
            logger.error(e.getMessage());
        }
    }

    /**
     * Finds the current software versions for the printer.
     */
    public void getVersionData() {
        // The Configuration object reads the version table from the device; its keys select the
        // system, network controller and upgrade entries.
        Configuration config = new Configuration(this, ipAddress);

        HashMap<String, String> versions = config.getVersions();
        // The system version is only replaced by a non-empty value, so a failed read keeps the
        // earlier one, which later decides the product and the Launch checks.
        if ((versions.get(config.system)!= null)&&(!versions.get(config.system).equals(""))){
            systemVersion = versions.get(config.system);
        }
        
        // Unlike the system version, these are overwritten even with null when the device does not
        // report them.
        networkVersion = versions.get(Configuration.NC);
        upgradeVersion = versions.get(Configuration.UPGRADE);
        
        // When the network version contains "0.0" the major version is taken from the system
        // version; otherwise, and also when the network version is null, it is taken from the
        // network version.
        if((networkVersion != null) && (networkVersion.contains("0.0"))) {
            majorVersion = config.getMajorVersion(systemVersion);
        }else {
           majorVersion = config.getMajorVersion(networkVersion);
        }
        if ((systemVersion!=null)&&(!systemVersion.equals(""))){
            // The product is looked up from the system version and only refreshed when one is
            // known.
            product = Configuration.getProduct(systemVersion);
        }
        
    }

    /**
     * Finds the current software version for the system DLM for the printer.
     * 
     * @return The system version string.
     */
    public String getCurrentSystemVersion() {
        return systemVersion;
    }

    /**
     * Finds the current software version for the network controller for the printer.
     * 
     * @return A versionString.
     */
    public String getCurrentNetworkVersion() {
        return networkVersion;
    }

    /**
     * Returns the product object for this printer.
     * 
     * @return The product.
     */
    public ProductDetails getCurrentProduct() {
        return product;
    }
    
    
   /**
    * This method will return serial number back to caller.
    * @return the serial number, or an empty string if none was found
    */
   
    public String getserialNumber() {

        // First source: a status page whose table rows are scanned for a row with exactly two
        // cells, the first holding the label and the number together.
        Page page = new Page(this, serialNumberAddressOne);
        Document doc = page.get();
        if (doc != null) {

            Elements trs = doc.getElementsByTag("tr");
            if (trs.size() > 0) {

                for (int i = 0; i < trs.size(); i++) {

                    Element tr = trs.get(i);
                  
                    Elements tds = tr.getElementsByTag("td");
                     if (tds.size() == 2) {

                         System.out.println("*********************************");
                         // The value is the text after the label in the first cell; for example
                         // "Device Serial Number: AB12 " gives "AB12". The first match is cached
                         // and returned.
                         if(tds.get(0).text().contains("Device Serial Number:")){
                             System.out.println("***************tds.get(0).text()******************"+tds.get(0).text().split("Device Serial Number:")[1].trim());
                            serialNumber = tds.get(0).text().split("Device Serial Number:")[1].trim();

                            return serialNumber;
                        }
                    }
                }
            }
        }
        // The fallback runs only while no serial number has ever been found, because the cached
        // field is not cleared between calls.
        if (serialNumber.isEmpty()) {
            Page indexPage = new Page(this, serialNumberAddressTwo);
            Document indexDoc = indexPage.get();
            if (indexDoc != null) {
                Elements divs = indexDoc.getElementsByTag("div");

                for (int i = 0; i < divs.size(); i++) {
                    Element div = divs.get(i);
                    if (div.text().contains("Serial Number:")) {
                        // Splits the joined text of all div elements, not just the matching one,
                        // after "Serial Number: " and before "IPv4 ", then removes every
                        // whitespace character.
                        serialNumber = divs.text().split("Serial Number: ")[1]
	                        	.split("IPv4 ")[0].trim().replaceAll("\\s", "");
                        // Drops the first remaining character; for example the text "ABC 123"
                        // becomes "ABC123" after whitespace removal and then "BC123".
                        serialNumber = serialNumber.substring(1);
                        return serialNumber;
                    }
                }
            }
        }
        return serialNumber;
    }
    

  /**
    * Waits until the system DLM is reported installed or failed, or until the timeout passes or the upgrade is cancelled.
    */

    private synchronized void waitUntilSystemVersionInstalledOrFailed(String updateVersion, String newVersion,
            int postInstallWait, int timeoutInSeconds) {
        // installed is three-valued: null while the result is still unknown, true or false once
        // the status service or the version comparison decides.
        long startTime = System.currentTimeMillis();
        Boolean installed = null;
        String status="";
        long waitForUpgradeStart = 300;
        long upgradeStartedInSeconds = 0;
        logger.info("start time::"+new Date());
        // Loops until the timeout passes or the upgrade is cancelled; both conditions are
        // evaluated on every turn.
        while ((System.currentTimeMillis() - startTime <= timeoutInSeconds * 1000) & (!cancelled)) { // Loop until timeout or cancelled

            // For the first 300 seconds the loop skips all checks and does not sleep. With a
            // timeout below 300 seconds no check runs at all, and the result ends up false,
            // marking the install as failed.
            upgradeStartedInSeconds = (System.currentTimeMillis() - startTime) / 1000;
            if (upgradeStartedInSeconds < waitForUpgradeStart) {
                continue; //atleast wait for waitForUpgradeStart seconds to let upgrade begin
            }
            // The device must serve its main page, and for major versions 73 or higher also show a
            // serial number, before any login or version check is tried.
            if (isMachineAvailable() && isSerialNumberAvailable()) { //As soon as machine is online and serial number present. 
                logger.info("Waiting for System Version to get installed");
            // The loop condition already keeps the elapsed time within the timeout, and any
            // version of 105 or more also passes the 73 test, so for an update major of 73 or more
            // this sleeps postInstallWait seconds on every poll that reaches this point.
            if (System.currentTimeMillis() - startTime <= (timeoutInSeconds * 1000) + (postInstallWait * 1000) &&(Integer.parseInt(newVersion) >= 105 || Integer.parseInt(newVersion) >= 73)) { //wait for cloning
                try {
                    logger.info("Wait for postInstallWait time to make sure clone gets installed");
                    Thread.sleep((ConnectKeyUpgrade.DEV_MODE) ? installTime : postInstallWait * 1000); //wait for cloning
                  } catch (InterruptedException e3) {
                  logger.error("wait because of login failure ::::" + e3.getMessage());
                   }
                }
            // Short-circuit: login with the stored password is always attempted; the inner branch
            // runs only when it fails and no system version has been read yet, otherwise the else
            // branch below re-reads versions.
            if (!login(LOGIN_TIMELIMIT, userName, password) && (systemVersion == null)){
                getVersionData();
                // A cloned device takes its serial number as password, so that is tried next;
                // getserialNumber is called again to store it, which fetches the serial pages once
                // more.
                if(login(LOGIN_TIMELIMIT, userName, getserialNumber())){//machines has been cloned,
                    logger.info("***************Login with Machine serial number***********************");
                    password = getserialNumber();
                        }
                else if(Integer.parseInt(newVersion) >= 105){
                    // For update majors of 105 or more the status web service decides; code 0
                    // leaves installed null so polling goes on, and a null reply changes nothing.
                    getSoftwareUpgradeStatus(); 
                      if(upgradeStatus != null){
                          switch (upgradeStatus) {
                              case -1:
                                  status = "unknown";
                                  installed = false;
                                  break;
                              case 0:
                                  status = "Started";
                                  break;
                              case 1:
                                  status = "Completed";
                                  installed = true;
                                  break;
                              case 2:
                                  status = "Failed";
                                  installed = false;
                                  break;
                          }
                      }//if upgradeStatus
                }
                else if (systemVersion.equals(updateVersion) && networkVersion.startsWith(newVersion)) {
                    // Older updates count as installed once the system version equals the target
                    // and the network version begins with the update's major version.
                    installed = true;
                    logger.info("Installed: " + installed);
                }
            }
            else {
                // Versions are re-read on every poll where the login succeeded or a system version
                // was already known.
                getVersionData();
                    if (this.systemVersion != null) {//run only if we updated version
                        logger.info("-----------------------------");
                        logger.info("Device: " + this.ipAddress);
                        logger.info("Product: " + this.product.getProductName());
                        logger.info("Currently at: " + this.networkVersion);
                        logger.info("Installing systemDLM: " + updateVersion);
                        // In dev mode only the network version prefix is compared, so the system
                        // version may differ.
                        if (ConnectKeyUpgrade.DEV_MODE) {
                            if (this.networkVersion.startsWith(newVersion)) {
                                installed = true;
                                logger.info("Installed: " + installed);
                            }
                        }
                        else 
                        {   
                            // Same mapping of status codes as above: 1 means installed, -1 and 2
                            // mean failed, 0 keeps waiting.
                            if(Integer.parseInt(newVersion) >= 105){
                                getSoftwareUpgradeStatus();
                                if(upgradeStatus != null){
                                    switch (upgradeStatus) {
                                        case -1:
                                            status = "unknown";
                                            installed = false;
                                            break;
                                        case 0:
                                            status = "Started";
                                            break;
                                        case 1:
                                            status = "Completed";
                                            installed = true;
                                            break;
                                        case 2:
                                            status = "Failed";
                                            installed = false;
                                            break;
                                    }
                                }
                            }
                            else if (this.systemVersion.equals(updateVersion) && this.networkVersion.startsWith(newVersion)) 
                            {
                                installed = true;
                            logger.info("Installed: " + installed);
                            }
                        }
                        logger.info("status code ::"+upgradeStatus);
                        logger.info("------------------------------");   
                    }
                }
                // Leaves the loop as soon as success or failure is known, skipping the sleep
                // below.
                if (installed != null) { //if install sucess/failure is known.
                    break;
                }
            }
            else
            {
                // The device did not answer, so the client is dropped and isMachineAvailable
                // creates a new one on the next poll.
                httpClient = null; // set http client to null before check machine availability
            }
            try { //normal waiting before asking for upgrade status.
                logger.info("waiting for machine to come up...");
                // Every poll that does not end the loop sleeps SLEEP_WAITINGTIME, or installTime
                // in dev mode, before checking again.
                Thread.sleep((ConnectKeyUpgrade.DEV_MODE) ? installTime : SLEEP_WAITINGTIME);
            } catch (InterruptedException e3) {
                logger.error("waitUntilSystemVersionInstalled ::::" + e3.getMessage());
            }

        }
        
        // Timing out or being cancelled without a known result counts as a failed install.
        if (installed == null) {//if install success or failure is not known
            installed = false;
        }
       
        logger.info("status : ----------"+status);
        if (installed) {
           // The extra post-install wait only happens when built-in apps are required on update
           // major 59, or when the update major is 100 or more; other updates return straight
           // away.
           if(( isBuiltInAppsRequired()&&(Integer.parseInt(newVersion) == 59)) ||( Integer.parseInt(newVersion) >= 100)){//Don't wait if dlm is normal dlm, else wait
                try {
                    logger.info(Thread.currentThread().getName() + " dlm postInstallWaiting for " + postInstallWait);
                    Thread.sleep((ConnectKeyUpgrade.DEV_MODE) ? installTime : postInstallWait * 1000);
                } catch (InterruptedException e) {
                    logger.error("waitUntilPatchInstalled ::::" +e.getMessage());
                }
            }
        } else {
            // This flag is what doUpgrade reads to skip later items and to report the failure.
            installationFailed = true;
            logger.info("Installtion Failed :"+installationFailed);
        }
    }
    
   /**
    * This method will monitor Patch installation and returns result to back to caller.  
    * @param patchName
    * @param postInstallWait
    * @param timeoutInSeconds
    */
   
    private void waitUntilPatchInstalled(String patchName, int postInstallWait, int timeoutInSeconds) {
        long startTime = System.currentTimeMillis();
        boolean installed = false;
        // Saved because login stores whatever password it was called with, so a failed serial
        // number attempt would otherwise leave the serial number as the stored password.
        String oldpassword = password;
        long waitForUpgradeStart = 300;
        long upgradeStartedInSeconds = 0;
        while ((System.currentTimeMillis() - startTime <= timeoutInSeconds * 1000) && (!cancelled)) {
            upgradeStartedInSeconds = (System.currentTimeMillis() - startTime) / 1000;
            // As in the system update wait, the first 300 seconds are skipped without sleeping so
            // the device has time to start installing.
            if (upgradeStartedInSeconds < waitForUpgradeStart) {
                continue;
            } 
            if (isMachineAvailable() && isSerialNumberAvailable()) {
                // Tries the stored password first and the device serial number second; the result
                // only affects which password is stored, and the version check below runs either
                // way.
                if(login(LOGIN_TIMELIMIT, userName, password))
                {
                    logger.info("Login success during patch installtion");
                }else if(login(LOGIN_TIMELIMIT, userName, getserialNumber()))
                          {
                             logger.info("Login Success during patch installtion with serial number");
                             // login has already stored the serial number; this fetches it again
                             // from the device pages.
                             password= getserialNumber();
                          }
                     else
                      {
                         logger.info("Login Failed during patch installtion with serial number");
                         // Undoes the serial number that the failed login stored, so the next poll
                         // starts again with the original password.
                         password= oldpassword;
                      }
                getVersionData();
                if (this.networkVersion != null) {
                    logger.info("-----------------------------");
                    logger.info("Device: " + this.ipAddress);
                    logger.info("Product: " + this.product.getProductName());
                    logger.info("Currently at: " + this.networkVersion);
                    logger.info("Installing patch: " + patchName);
                    // The patch counts as installed once its name appears anywhere in the network
                    // version string.
                    installed = this.networkVersion.contains(patchName);
                    logger.info("Installed: " + installed);
                    logger.info("------------------------------");
                }
                if (installed) {
                    break;
                }
            } else { 
                // No answer from the device; the client is dropped so a new one is built on the
                // next availability check.
                httpClient = null; // set http client to null before check machine availability
            }
            try {
                Thread.sleep((ConnectKeyUpgrade.DEV_MODE) ? installTime : SLEEP_WAITINGTIME); } 
            catch (InterruptedException e) {
                logger.error("waitUntilPatchInstalled ::::" +e.getMessage());
            }
        }
        // On success the post-install wait gives the device time to settle before the next item;
        // on timeout or cancel the install is marked failed.
        if (installed) {
            try {
                logger.info(Thread.currentThread().getName() + " patch postInstallWaiting for " + postInstallWait);
                Thread.sleep((ConnectKeyUpgrade.DEV_MODE) ? installTime : postInstallWait * 1000);
            } catch (InterruptedException e) {
                logger.error("waitUntilPatchInstalled ::::" +e.getMessage());
            }
        } else {
            installationFailed = true;
        }
    }
    
    /**
     * Version-only variant of the system update wait: it starts polling at once, ignores the login
     * result and never asks the status web service.
     */
    private void waitUntilSystemVersionInstalled(String updateVersion, String newVersion, int postInstallWait,
            int timeoutInSeconds) {
        long startTime = System.currentTimeMillis();
        boolean installed = false;

        while ((System.currentTimeMillis() - startTime <= timeoutInSeconds * 1000) & (!cancelled)) { // Loop until timeout or cancelled
            if (isMachineAvailable() && isSerialNumberAvailable()) {
                // The login result is not checked; a failed login shows up as version data that
                // does not change.
                login(LOGIN_TIMELIMIT, userName, password);
                
                getVersionData();
                if (this.systemVersion != null) {
                    logger.info("-----------------------------");
                    logger.info("Device: " + this.ipAddress);
                    logger.info("Product: " + this.product.getProductName());
                    logger.info("Currently at: " + this.networkVersion);
                    logger.info("Installing systemDLM: " + updateVersion);

                    if (ConnectKeyUpgrade.DEV_MODE) {
                        if (this.networkVersion.startsWith(newVersion)) {
                            installed = true;
                            logger.info("Installed: " + installed);
                        }
                    } else {
                        // Success needs both the exact system version and a network version that
                        // begins with the update's major version.
                        if (this.systemVersion.equals(updateVersion) && this.networkVersion.startsWith(newVersion)) 
                        {
                            installed = true;
                            logger.info("Installed: " + installed);
                        }
                    }

                      logger.info("------------------------------");   
                }
                if (installed) {
                    break;
                }
            }
            else { 
                httpClient = null; // set http client to null before check machine availability
            }
            try {
                Thread.sleep((ConnectKeyUpgrade.DEV_MODE) ? installTime : SLEEP_WAITINGTIME);
            } catch (InterruptedException e3) {
                logger.error("waitUntilSystemVersionInstalled ::::" +e3.getMessage());
            }
        }
        if (installed) {
            try {
                logger.info(Thread.currentThread().getName() + " dlm postInstallWaiting for " + postInstallWait);
                Thread.sleep((ConnectKeyUpgrade.DEV_MODE) ? installTime : postInstallWait * 1000);
            } catch (InterruptedException e) {
                logger.error("waitUntilPatchInstalled ::::" +e.getMessage());
            }
        } else {
            installationFailed = true;
        }
    }
    
   

    /**
     * Cancels the upgrade of a single printer
     */
    public void cancelUpgrade() {
        // The flag is also read by loops on other threads, so a running wait ends at its next loop
        // test rather than at once.
        cancelled = true;

        // Stops an install that is already running, if one was started for a system update or
        // recovery patch.
        if (currentInstaller != null) {
            currentInstaller.cancel();
        }
    }



    /**
     * This method will call install patch service and wait till patch install has been monitored.
     * For system DLMs it waits until the new system version is reported installed.
     * @param listener
     * @param threadPool
     * @param waitingToContinue
     * @return true
     */
    public boolean doUpgrade(final UpgradeProgressListenerIF listener, ExecutorService threadPool, boolean waitingToContinue) {
        // The listener must also be a DeviceInfo, since the cast fails otherwise; the credentials
        // for every later login come from it.
        this.deviceInfo = (DeviceInfo) listener;
        this.userName = deviceInfo.getUsername();
        this.password = deviceInfo.getPassword();
        listener.setSystemVersion(this.systemVersion);
        listener.setProduct(this.product);
        listener.notifyGUI();
        // Only tells the listener the machine is waiting; it does not delay anything here.
        if (waitingToContinue && !cancelled) {
            listener.machineWaiting();
        }
        
        // The device is checked once before any work; if it does not answer, nothing is installed
        // and the upgrade is reported as failed.
        if (isMachineAvailable()&&(!cancelled)) {
            // The work runs on the thread pool, but doUpgrade blocks on its result below, so the
            // call returns only after every item has been handled.
            Runnable r = new Runnable() {
                public void run() {

                   if (dlmZip != null && !installationFailed && !cancelled) {

                   boolean addTime = false;
                   int expectedRemainingTime = 0;
                   int actualRemainingTime = 0;
                   
                   int patchExpectedTime = 0;
                   int patchActualTime = 0;
                   boolean isRCPatchDownloaded = false;
                   DLMPatchItem recoveryPatchItem = null;
                       
                    // First pass: only sums the timeouts and post-install waits of the items that
                    // will run, for the remaining-time display.
                    for (DLMItem dlmItem : dlmZip.getDLMItems()) { //loop to caliculate the time for remaining installation   
                        if (dlmItem instanceof DLMPatchItem) {
                            DLMPatchItem patch = (DLMPatchItem) dlmItem;
                            // addTime becomes true at the first patch whose target major is at or
                            // above the current one and not yet in the network version, and stays
                            // true, so every later patch is counted too. For example, with major
                            // "072" and patches for "072", already installed, and "073", only the
                            // second and later ones add time.
                            if ((Integer.valueOf(majorVersion) <= Integer.valueOf(patch.getPatchApplyTo())) && (!networkVersion.contains(patch.getPatchName()))) {
                                addTime = true;
                            }
                            if (addTime) {
                                expectedRemainingTime += patch.getTimeoutSeconds() + patch.getPostInstallWait();
                                // patchExpectedTime and patchActualTime hold the running totals up
                                // to the last counted patch, so they can be taken off the display
                                // after a recovery patch download.
                                patchExpectedTime = expectedRemainingTime;
                                actualRemainingTime += patch.getActualTimeoutSeconds() +  patch.getPostInstallWait();
                                patchActualTime = actualRemainingTime;
                            }            
                        } else if (dlmItem instanceof DLMSystemUpdateItem) {
    						DLMSystemUpdateItem systemUpdate = (DLMSystemUpdateItem) dlmItem;
    						int updateMajorVersion = Integer.valueOf(systemUpdate.getMajorVersion());
    						String updateVersion = systemUpdate.getVersion();
    						int currentMajorVersion = Integer.valueOf(majorVersion);
    						// CurrentMajorIsLess installs when the update's major is higher, for
    						// example update "073" over current "072"; VersionsDontMatch installs
    						// whenever the system version differs from the update's version.
    						DLMSystemUpdateItem.ApplyWhen applyWhen = systemUpdate.getApplyWhen();
                                boolean shouldBeInstalled = false;
                                switch (applyWhen) {
                                    case CurrentMajorIsLess:
                                    if (updateMajorVersion > currentMajorVersion) {
                                        shouldBeInstalled = true;
                                    }
                                    break;
                                    case VersionsDontMatch:
                                    if (!systemVersion.equals(updateVersion)) {
                                        shouldBeInstalled = true;
                                    }
                                    break;
                                }
                                if (shouldBeInstalled) {
                                    expectedRemainingTime += systemUpdate.getTimeoutSeconds() + systemUpdate.getPostInstallWait();
                                    actualRemainingTime += systemUpdate.getActualTimeoutSeconds() + systemUpdate.getPostInstallWait();    
                                }                 
                        }
                        else if (dlmItem instanceof DLMWeblets) {
                            // Weblet time is counted only when built-in apps were requested,
                            // matching the install pass below.
                            if(isBuiltInAppsRequired()){
                                expectedRemainingTime += ((DLMWeblets) dlmItem).getTimeoutSeconds();
                                actualRemainingTime += ((DLMWeblets) dlmItem).getActualTimeoutSeconds();
                            } 
                        }                   
                }  
                    logger.info("Total expected time without recovery patch: "+expectedRemainingTime*1000+" ms");
                    logger.info("Total actual time without recovery patch: "+actualRemainingTime*1000+" ms");

                    // Dev mode shrinks the estimates; for example 3000 seconds becomes 60 expected
                    // and 75 actual.
                    if (ConnectKeyUpgrade.DEV_MODE) {
                        expectedRemainingTime = expectedRemainingTime / 50; //make things fast in dev mode
                        actualRemainingTime = actualRemainingTime / 40; //make things fast in dev mode
                    }
                    // Path of the recovery patch without extension: bundle directory, a separator
                    // and the product's patch name.
                    String dlmZipRecoveryPatchPath = getRecoveryPatchPath(dlmZip.getDlmZipDirectory());

                    // Each of these calls queries the device again. Because && binds tighter than
                    // ||, the first test reads as Launch installed, or Launch missing with a local
                    // recovery patch present; isrecoveryPatchExists deletes unreadable or invalid
                    // files as a side effect.
                    if(isPreUpgradePatchInstalled())
                    {
                        if((isPreUpgradePatchInstalled())&&(isLaunchVersionInstalled()) || (!isLaunchVersionInstalled())&&((isrecoveryPatchExists(dlmZipRecoveryPatchPath, ".dlm")||isrecoveryPatchExists(dlmZipRecoveryPatchPath, ".zip")))){
                            listener.setExpectedTimeLeft(expectedRemainingTime,true);
                            listener.setActualTimeLeft(actualRemainingTime);
                        }
                        // When DLMs were found the estimate is shown as well, even if the test
                        // above was false.
                        if(isDlmsFound){//condition to show time if Launch version already installed
                            listener.setExpectedTimeLeft(expectedRemainingTime,true);
                            listener.setActualTimeLeft(actualRemainingTime);
                        }
                    }
                    else{
                        listener.setExpectedTimeLeft(expectedRemainingTime,true);
                        listener.setActualTimeLeft(actualRemainingTime);
                    }               
				// Second pass: installs each item in bundle order, checking for cancellation
				// before each one.
				for (DLMItem dlmItem : dlmZip.getDLMItems()) { //Loop to add all patches except recovery patch
                    if (cancelled) {
                        return;
                    }
                    DLMPatchItem patch =null;
                        if (dlmItem instanceof DLMPatchItem) {
                            patch = (DLMPatchItem) dlmItem;
                            // Unlike the estimate, a patch is installed only when its target major
                            // equals the current major string exactly and its name is not yet in
                            // the network version.
                            if ((majorVersion != null && patch!= null) && (majorVersion.equals(patch.getPatchApplyTo())) && (!networkVersion.contains(patch.getPatchName())))  {
                            listener.patchBeingInstalled(patch.getPatchName());
                            InstallDLM installer = new InstallDLM(Upgrade.this);
                            String path = patch.getDlmPath();
                            installer.install(path, dlmZip.getInputStream(path));			
                            if (!ConnectKeyUpgrade.DEV_MODE) {
                                waitUntilPatchInstalled(patch.getPatchName(), patch.getPostInstallWait(), patch.getTimeoutSeconds());
                            } else {
                                // Dev mode divides the timeout by 50 so the wait ends sooner.
                                waitUntilPatchInstalled(patch.getPatchName(), patch.getPostInstallWait(), patch.getTimeoutSeconds() / 50);
                            }
                            if(!cancelled)
                            {    
                                // The patch label is cleared only when the upgrade was not
                                // cancelled.
                                listener.patchBeingInstalled(null);
                            }    
                            listener.refreshListener(networkVersion, systemVersion, product);
                            }
                        } else if (dlmItem instanceof DLMSystemUpdateItem) {
                            DLMSystemUpdateItem systemUpdate = (DLMSystemUpdateItem) dlmItem;
                            // Same decision as in the estimate pass, but skipped while the major
                            // version is unknown, so no system update is installed then.
                            int updateMajorVersion = Integer.valueOf(systemUpdate.getMajorVersion());
                            String updateVersion = systemUpdate.getVersion();
                            boolean shouldBeInstalled = false;
                            if (majorVersion != null) {
                                int currentMajorVersion = Integer.valueOf(majorVersion);
                                DLMSystemUpdateItem.ApplyWhen applyWhen = systemUpdate.getApplyWhen();
                                switch (applyWhen) {
                                    case CurrentMajorIsLess:
                                    if (updateMajorVersion > currentMajorVersion) {
                                        shouldBeInstalled = true;
                                    }
                                    break;
                                    case VersionsDontMatch:
                                    if (!systemVersion.equals(updateVersion)) {
                                        shouldBeInstalled = true;
                                    }
                                    break;
                                }	
                            }
                            if (shouldBeInstalled && !installationFailed) { // If the system update still needs to be installed
                                    String path = systemUpdate.getDlmPath();
                                    String dlmExtension = ".dlm";
                                    String zipExtension = ".zip";
                                    boolean isRecoveryPatchExistsAsDlm = false;
                                    boolean isRecoveryPatchExistsAsZip = false;
                                    // The recovery patch flow runs only when the pre-upgrade
                                    // service answers and Launch is not yet on the device; it is
                                    // installed ahead of the system update.
                                    if(!installationFailed && isPreUpgradePatchInstalled()&& !isLaunchVersionInstalled() ){
                                        listener.setLaunchPathRequired(true);
                                        String dlmZipDirectory = null;
                                        // Without a bundle directory the download directory from
                                        // the auto-download details is used for the recovery
                                        // patch.
                                        if(dlmZip.getDlmZipDirectory() == null){
                                            dlmZipDirectory = autoDownloadProductDetails.getDlmDirectory();
                                        } else {
                                            dlmZipDirectory = dlmZip.getDlmZipDirectory();
                                        }
                                        String recoveryPatchPath = getRecoveryPatchPath(dlmZipDirectory);

                                        logger.info("recovery patch path::"+recoveryPatchPath);
                                        isRecoveryPatchExistsAsDlm = isrecoveryPatchExists(recoveryPatchPath,dlmExtension);
                                        isRecoveryPatchExistsAsZip = isrecoveryPatchExists(recoveryPatchPath,zipExtension);
                                        logger.info("Is dlm/zip recovery patch available::"+isRecoveryPatchExistsAsDlm+"/"+isRecoveryPatchExistsAsZip);
                                        // When both a .dlm and a .zip copy exist, only the .dlm
                                        // copy is used.
                                        if(isRecoveryPatchExistsAsDlm && isRecoveryPatchExistsAsZip) {
                                            isRecoveryPatchExistsAsZip = false;//only one should be present
                                        } else if(!isRecoveryPatchExistsAsDlm && !isRecoveryPatchExistsAsZip && ConnectKeyUpgrade.isEULAAccepted()) {
                                            // Reached only when neither local copy exists and the
                                            // EULA was accepted; without EULA acceptance the check
                                            // below records the patch as missing.
                                            String patchUrl = null;
                                               if (getAutoDownloadProductDetails() != null) {
                                                // When the recovery patch was already
                                                // auto-downloaded, its URL decides the format; no
                                                // file is fetched in this branch.
                                                if (autoDownloadProductDetails.isRecoveryPatchAutoDownloaded()) {
                                                    patchUrl = autoDownloadProductDetails.getRecoveryPatchUrl();
                                                    // The URL is accepted only when it names the Launch
                                                    // patch, and its ending sets the format flag.
                                                    if(!patchUrl.isEmpty() && patchUrl.contains(autoDownloadProductDetails.getLaunchPatchName())){
                                                        isRecoveryPatchExistsAsZip = patchUrl.endsWith(zipExtension);
                                                        isRecoveryPatchExistsAsDlm = patchUrl.endsWith(dlmExtension);
                                                    }
                                                } else {//No recovery patch in local path and manifest not downloaded-->manifest for this device
                                                    // Downloads the manifest for this one device and
                                                    // stores it in the shared map under the bundle's
                                                    // product code, so other printers of the same
                                                    // product can use it.
                                                    autoDownloadProductDetails = DLMZip.downloadManifestForSingleDevice(dlmZipDirectory, Upgrade.this);
                                                    if (autoDownloadProductDetails != null) {
                                                        logger.info("PatchURL:" + autoDownloadProductDetails.getRecoveryPatchUrl());
                                                        logger.info("DlmSoftwareVersionURL:" + autoDownloadProductDetails.getLatestSoftwareVersionUrl());
                                                        dlmZip.setLaunchPatchName(Configuration.getProduct(Upgrade.this.getCurrentSystemVersion()).getPatchName());
                                                        autoDownloadProductDetails.setLaunchPatchName(Upgrade.this.getDlmZip().getLaunchPatchName());
                                                        DLMZip.getAutoDownloadProductDetailsMap().put(Upgrade.this.getDlmZip().getProductCode(), autoDownloadProductDetails);
                                                        patchUrl = autoDownloadProductDetails.getRecoveryPatchUrl();
                                                        if (!patchUrl.isEmpty() && patchUrl.contains(autoDownloadProductDetails.getLaunchPatchName())) {
                                                            isRecoveryPatchExistsAsDlm = patchUrl.endsWith(dlmExtension);
                                                            isRecoveryPatchExistsAsZip = patchUrl.endsWith(zipExtension);
                                                        }
                                                    }
                                                    // If the manifest gave no usable URL the install
                                                    // fails; otherwise the patch is downloaded into the
                                                    // bundle directory with this printer's client.
                                                    if(!isRecoveryPatchExistsAsZip && !isRecoveryPatchExistsAsDlm){
                                                        installationFailed = true;
                                                    } else {
                                                        String dlmDirectory = dlmZip.getDlmZipDirectory();
                                                        listener.machineWaiting();
                                                        isRCPatchDownloaded = Util.downloadTheFileUsingHttpClient(dlmDirectory, patchUrl, Upgrade.this.httpClient, deviceInfo, Upgrade.this);
                                                        if (isRCPatchDownloaded) {
                                                            // After a good download the clock restarts and the
                                                            // remaining time drops the already counted patch
                                                            // time; for example 5400 expected minus 1800 of
                                                            // patches shows 3600.
                                                            listener.setStartTime(System.currentTimeMillis());
                                                            listener.setExpectedTimeLeft(expectedRemainingTime - patchExpectedTime, true);
                                                            listener.setActualTimeLeft(actualRemainingTime - patchActualTime);
                                                        }
                                                        if (!isRCPatchDownloaded) {
                                                            installationFailed = true;
                                                        }
                                                    }
                                                }
                                            } else {//no manifest downloaded, downloading manifest for this device
                                                // getAutoDownloadProductDetails found nothing for
                                                // this product, so the device manifest is downloaded
                                                // here, the same way as in the branch above.
                                                autoDownloadProductDetails = DLMZip.downloadManifestForSingleDevice(dlmZipDirectory, Upgrade.this);
                                                if (autoDownloadProductDetails != null) {
                                                    dlmZip.setLaunchPatchName(Configuration.getProduct(Upgrade.this.getCurrentSystemVersion()).getPatchName());
                                                    autoDownloadProductDetails.setLaunchPatchName(Upgrade.this.getDlmZip().getLaunchPatchName());
                                                    DLMZip.getAutoDownloadProductDetailsMap().put(Upgrade.this.getDlmZip().getProductCode(), autoDownloadProductDetails);
                                                    patchUrl = autoDownloadProductDetails.getRecoveryPatchUrl();
                                                    if (!patchUrl.isEmpty() && patchUrl.contains(autoDownloadProductDetails.getLaunchPatchName())) {
                                                        isRecoveryPatchExistsAsZip = patchUrl.endsWith(zipExtension);
                                                        isRecoveryPatchExistsAsDlm = patchUrl.endsWith(dlmExtension);
                                                    }
                                                }
                                                if (!isRecoveryPatchExistsAsZip && !isRecoveryPatchExistsAsDlm) {
                                                    installationFailed = true;
                                                } else {
                                                    String dlmDirectory = dlmZip.getDlmZipDirectory();
                                                    listener.machineWaiting();
                                                    isRCPatchDownloaded = Util.downloadTheFileUsingHttpClient(dlmDirectory, patchUrl, Upgrade.this.httpClient, Upgrade.this.deviceInfo, Upgrade.this);
                                                    if (isRCPatchDownloaded) {
                                                        listener.setStartTime(System.currentTimeMillis());
                                                        listener.setExpectedTimeLeft(expectedRemainingTime - patchExpectedTime, true);
                                                        listener.setActualTimeLeft(actualRemainingTime - patchActualTime);
                                                    }
                                                    if (!isRCPatchDownloaded) {
                                                        installationFailed = true;
                                                    }
                                                }
                                            }
                                        }
                                        // Still no recovery patch: the run stops here, and the
                                        // final report records the patch in
                                        // missingProductRCPatches without reporting an install
                                        // error.
                                        if((!isRecoveryPatchExistsAsDlm && !isRecoveryPatchExistsAsZip)) {
                                            logger.info("is rc patch missed");
                                            dlmZip.setLaunchPatchDownloaded(false);
                                            installationFailed = true;
                                            listener.setLaunchInstalled(false);
                                            isRCPatchRequired = true;
                                            return;
                                        } else {
                                            // The stored path is the local recovery path plus the
                                            // format's extension, even when the flags came from a
                                            // download URL.
                                            dlmZip.setLaunchPatchDownloaded(true);
                                            if(isRecoveryPatchExistsAsDlm) {
                                                dlmZip.setLaunchPatchDownloadedPath(recoveryPatchPath.concat(dlmExtension));
                                            } else {
                                                dlmZip.setLaunchPatchDownloadedPath(recoveryPatchPath.concat(zipExtension));
                                            }
                                            dlmZip.setLaunchPatchName(Configuration.getProduct(Upgrade.this.getCurrentSystemVersion()).getPatchName());
                                            // The recovery patch becomes a patch item targeting
                                            // the current major; its timeout and post-install
                                            // getters feed the time estimate below.
                                            recoveryPatchItem = new DLMPatchItem(dlmZip.getLaunchPatchDownloadedPath(), dlmZip.getLaunchPatchName(), majorVersion,60,1200,600);
                                            
                                            expectedRemainingTime += recoveryPatchItem.getTimeoutSeconds() + recoveryPatchItem.getPostInstallWait();//adding machine timeout and post install wait times
                                            actualRemainingTime += recoveryPatchItem.getActualTimeoutSeconds() + recoveryPatchItem.getPostInstallWait();//adding machine timeout and post install wait times
                                            logger.info("Total expected time with recovery patch: "+expectedRemainingTime*1000+" ms");
                                            logger.info("Total actual time with recovery patch: "+actualRemainingTime*1000+" ms");
                                            if (ConnectKeyUpgrade.DEV_MODE) {
                                                expectedRemainingTime = expectedRemainingTime / 50; //make things fast in dev mode
                                                actualRemainingTime = actualRemainingTime / 40; //make things fast in dev mode
                                            }
                                            // The second argument is true when patches were
                                            // counted in the first pass, whose totals are taken
                                            // off; otherwise the full total is shown with false.
                                            if(addTime) {
                                                listener.setExpectedTimeLeft(expectedRemainingTime - patchExpectedTime,true);
                                                listener.setActualTimeLeft(actualRemainingTime - patchActualTime);
                                            } else {
                                                listener.setExpectedTimeLeft(expectedRemainingTime,false);
                                                listener.setActualTimeLeft(actualRemainingTime);
                                            }
                                        }   
                                    }
                                    // Stored in the field so cancelUpgrade can reach the installer
                                    // while the recovery patch or system update is running.
                                    currentInstaller = new InstallDLM(Upgrade.this);
                                    if (recoveryPatchItem != null) {
                                        patch = recoveryPatchItem;
                                        String recoveryPatchPath = patch.getDlmPath();
                                        listener.patchBeingInstalled(patch.getPatchName());
                                        // The recovery patch is installed only when its name
                                        // equals the product's patch name.
                                        if (product.getPatchName().equals(patch.getPatchName())) {
                                            try {
                                                InputStream inputStream = null;
                                                // A .dlm file is streamed from disk; for a .zip the
                                                // entry named patch name plus ".dlm" is read, for
                                                // example entry "P1.dlm" for patch "P1".
                                                if (recoveryPatchPath.endsWith(dlmExtension)) {
                                                    inputStream = new BufferedInputStream(new FileInputStream(new File(recoveryPatchPath)));
                                                } else {//read the patch entry from the zip
                                                    // A missing entry or unreadable archive ends in this
                                                    // catch, which marks the install failed and stops
                                                    // the run.
                                                    try {
                                                        ZipFile zipFile = new ZipFile(new File(recoveryPatchPath));
                                                        ZipEntry zipEntry = zipFile.getEntry(product.getPatchName().concat(dlmExtension));
                                                        inputStream = zipFile.getInputStream(zipEntry);
                                                    } catch (Exception e) {
                                                        logger.error(e.getMessage());
                                                        installationFailed = true;
                                                        listener.setLaunchInstalled(false);
                                                        return;
                                                    }
                                                }
                                                currentInstaller.install(recoveryPatchPath, inputStream);
                                            } catch (FileNotFoundException e) {
                                                // A missing .dlm file is only logged, and the wait
                                                // below still runs.
                                                logger.error(e.getMessage());
                                                System.out.println(e.getMessage());
                                            }
                                            // If the patch does not show up in time, this wait
                                            // sets installationFailed, which stops the system
                                            // update just below.
                                            waitUntilPatchInstalled(patch.getPatchName(), patch.getPostInstallWait(), patch.getTimeoutSeconds());
                                            listener.setLaunchInstalled(true);
                                            recoveryPatchItem = null;
                                            listener.refreshListener(networkVersion, systemVersion, product);
                                        }
                                    }
                                    // Reached both with and without a recovery patch;
                                    // installationFailed stops the update when the recovery step
                                    // failed.
                                    if (shouldBeInstalled && !installationFailed ) {
                                        listener.setLaunchPathRequired(false);
                                        listener.setLaunchInstalled(true);
                                        listener.systemUpdateBeingInstalled(updateVersion);		
                                        // The session is checked right before the upload and
                                        // renewed through login when it has lapsed.
                                        if(!login.isLoggedIn(0)){
                                            login(LOGIN_TIMELIMIT, userName, password);
                                        }
                                        currentInstaller.install(path, dlmZip.getInputStream(path));
                                        if (!ConnectKeyUpgrade.DEV_MODE) {
                                            // The update's major version is passed as newVersion,
                                            // so the thresholds 59, 73, 100 and 105 in the wait
                                            // apply to the version being installed.
                                            waitUntilSystemVersionInstalledOrFailed(updateVersion,
                                                    systemUpdate.getMajorVersion(), systemUpdate.getPostInstallWait(),
                                                    systemUpdate.getTimeoutSeconds());
                                        } else {
                                            waitUntilSystemVersionInstalledOrFailed(updateVersion,
                                                    systemUpdate.getMajorVersion(), systemUpdate.getPostInstallWait(),
                                                    systemUpdate.getTimeoutSeconds() / 50);
                                        }
                                    }
                            }
                          if(!cancelled)
                          {    
                              // The update label is cleared only when not cancelled, while the
                              // listener is refreshed either way.
                              listener.systemUpdateBeingInstalled(null);
                          }
                           listener.refreshListener(networkVersion, systemVersion, product);
                        } else if (dlmItem instanceof DLMWeblets) {
                            // Weblets run only when built-in apps were requested and nothing has
                            // failed or been cancelled so far.
                            if(!cancelled && isBuiltInAppsRequired() && !installationFailed){
                            listener.webletsBeingInstalled();
                            List<String> weblets = ((DLMWeblets) dlmItem).getWebletDlms();
                            boolean webletsInstalled = installBuiltInApps(weblets);
                            if (!webletsInstalled) {
                                installationFailed = true;
                            }
                            }
                         }
                    }				
                 }
                }
            };
            try {
                // get blocks until the run finishes; any exception thrown inside arrives wrapped
                // and marks the install failed.
                threadPool.submit(r).get();
            } catch (Exception e) {
                logger.error("Exception while waiting for dlmsubmit worker to complete", e);
                installationFailed = true;
            }
        } else {
            // The device never answered, so the upgrade fails without any install attempt.
            installationFailed = true; // Set failure if machine never comes up
        }
        // Final outcome: a cancellation wins, then success, then failure.
        synchronized (this) {
            if (cancelled) {
                listener.cancelUpgrade();
                logger.info("installation cancelled:"+ipAddress);
            } else if (!cancelled && (!installationFailed)) {
                listener.setInstallComplete();
                logger.info("installation completed:"+ipAddress);
            } else if(!cancelled && installationFailed) {
                logger.info("installation failed & not cancelled:"+ipAddress);
                this.deviceInfo = (DeviceInfo)listener;
                // A failure caused only by a missing recovery patch is not reported as an error;
                // both flags are cleared and the patch is recorded in the shared map with the
                // product link.
                if(!isRCPatchRequired) {
                    listener.setInstallCompleteWithError();
                } else {
                    logger.info("rc patch error:"+ipAddress);
                    isRCPatchRequired = false;
                    installationFailed = false;//the missing recovery patch is recorded instead of reporting a failure
                    missingProductRCPatches.put(getCurrentProduct().getPatchName(), getCurrentProduct().getProductLink());
                }
            }
        }
        listener.refreshListener(networkVersion, systemVersion, product);
        // Always true; the outcome is passed to the listener, not returned.
        return true;
    }

    /**
     * Logs this printer into the DS web pages.
     * 
     * @return true to indicate successful login.
     */
    public synchronized boolean login(long timeLimit, String userName, String password) {
        // The credentials are stored even when this login fails, which the wait loops take into
        // account by saving and restoring the password.
        this.userName = userName; // Kept so that it can be used by DS to login again if needed.
        this.password = password; // Kept so that it can be used by DS to login again if needed.
        // A new Login object replaces the old one on every call, so later isLoggedIn checks use
        // these credentials.
        this.login = new Login(this, ipAddress, userName, password); // Added to be able to set and get login status

        // Without a forced login an existing valid session is reused; otherwise a login is
        // performed and checked once more within the same time limit.
        if (!firstTimeLogin && login.isLoggedIn(timeLimit)) {
            return true;
        } else {
            firstTimeLogin = false;
            login.login();

            if (login.isLoggedIn(timeLimit)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Callers in this class pass true after finding the session lapsed, forcing a fresh login
     * rather than reusing the old one.
     */
    public boolean login(long timeLimit, String userName, String password, boolean firstTimeLogin) {
        this.firstTimeLogin = firstTimeLogin;
        return login(timeLimit, userName, password);
    }
    
    /**
     * Only devices whose major version is 73 or more must show a serial number; for example major
     * "072" passes without one. A known major version is required for the check.
     */
    private boolean isSerialNumberAvailable() {
        String serialNumber = getserialNumber();
        if (majorVersion != null && Integer.parseInt(majorVersion) >= 73) {
            if (serialNumber != null && !serialNumber.isEmpty()) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Requests the main page of the machine to check if the machine is available.
     * 
     * @return true if the main page could be read
     */
    public boolean isMachineAvailable() {
        
        // The client may have been dropped by a wait loop, so a new one is built before the
        // request.
        Page pinger = new Page(this, indexAddress);
        if (httpClient == null) {
            resetHttpClient();
        }
        Document doc = pinger.get();
        // Assume that a good test is getting the main page of the machine
        if (doc != null) {
            return true;
        }
        return false;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    public CloseableHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * In HTTPS mode httpClient and httpsClient end up as the same client; in plain mode only
     * httpClient is replaced.
     */
    public CloseableHttpClient resetHttpClient() {
        if (isHttpsOnly()) {
            setHttpsClient(configureHttpClientWithSSL());
        } else {

        configureHttpClient();
        }

        return getHttpClient();
    }

    public void enableUpgradeCheck() {
        boolean isUpgradeEnabled;
        
        // Reads the versions fresh from the device, because the upgrade value decides whether any
        // post is needed.
        this.getVersionData();
        if ((upgradeVersion!=null)&&(upgradeVersion.equals(Messages.getString("Upgrade_Allowed")) || upgradeVersion.equals(Messages.getString("Upgrade_Enabled")))) {
            isUpgradeEnabled = true;
        } else {
            isUpgradeEnabled = false;
        }

        // The option is only posted when it is not enabled, and the changed flag lets the caller
        // restore the setting later.
        if (!isUpgradeEnabled) {
            logger.info("Enabling Software Upgrade option");

            isUpgradeEnabledOptionChanged = true;

            Page page;
            // Major version "072" keeps the option on the software page; every other major uses
            // the DLM upgrades page.
            if (this.majorVersion.equals("072")) {
                page = new Page(this, softwareUpgradeOptionAddress);
            } else {
                page = new Page(this, upgradeOptionAddress);
            }
            
            Document doc = page.get();
	    // The form data of the page is posted back with the function name and the accept-DLM value
	    // added, so the device keeps its other settings.
	    List<NameValuePair> formInputs = Util.getFormData(doc, "/dummypost/xerox.set");
            formInputs.add(new BasicNameValuePair("_fun_function", "HTTP_Set_Config_Attrib_fn"));
	    formInputs.add(new BasicNameValuePair("deviceAdmin.dlmDownload.acceptDlmFiles", "TRUE"));
	    
	    Page post = new Page(this, upgradeOptionEnbledAddress);
	    post.post(formInputs);
        }
    }
    
    public void enableWebletInstallation() {
        // Assume that upgrade is already enabled
        this.login = new Login(this, ipAddress, userName, password);
        // A forced login runs when the session lapsed or when an upgrade value was read.
        if (!this.login.isLoggedIn(0) || upgradeVersion != null){
            login(0, userName, password, true);
        }
        
        Page  page = new Page(this, ConnectKeyUpgrade.getSelectedProtocol() + ipAddress + "/properties/weblets/webletManager.php");
        Document doc = page.get();
        if (doc != null) {
            Elements images = doc.getElementsByTag("img");
            if (images.size() > 0) {
                for (int imgNumber = 0; imgNumber < images.size(); imgNumber++) {
                    String source = images.get(imgNumber).attr("src");
                    // The weblet manager shows this image when upload is allowed; any match sets
                    // the flag.
                    if (source != null && source.equals("/images/addressbook/matched_heading_32.png")) {
                        isWebletInstallationEnabled = true;
                    }
                }
            } else {
                isWebletInstallationEnabled = false;
            }
        }
        
        // The upload policy is posted TRUE only when it was found disabled, and the changed flag
        // is set so resetWebletInstallatonOption can undo it.
        if (!isWebletInstallationEnabled) {
            isAllowWebletInstallationChanged = true;

            logger.info("Enabling option allow installation in Weblet Management.");
            page = new Page(this, ConnectKeyUpgrade.getSelectedProtocol() + ipAddress + "/properties/weblets/webletManager.php");
            doc = page.get();
            List<NameValuePair> formInputs = Util.getFormData(doc, "/dummypost/xerox.set");
            formInputs.add(new BasicNameValuePair("_fun_function", "HTTP_Set_Weblet_Upload_Policy_fn"));
            formInputs.add(new BasicNameValuePair("uploadPolicy", "TRUE"));
            Page post = new Page(this, upgradeOptionEnbledAddress);
            post.post(formInputs);
        }
    }
    
    public void resetWebletInstallatonOption() {

		// Only undoes a change this class made; the flag is not cleared here.
		if (isAllowWebletInstallationChanged) {
			if (!this.login.isLoggedIn(0)) {
				login(0, userName, password, true);
			}

			logger.info("Disabling option allow installation in Weblet Management.");
			Page page = new Page(this, ConnectKeyUpgrade.getSelectedProtocol() + ipAddress + "/properties/weblets/webletManager.php");
			Document doc = page.get();
			List<NameValuePair> formInputs = Util.getFormData(doc, "/dummypost/xerox.set");
			formInputs.add(new BasicNameValuePair("_fun_function", "HTTP_Set_Weblet_Upload_Policy_fn"));
			formInputs.add(new BasicNameValuePair("uploadPolicy", "FALSE"));
			Page post = new Page(this, upgradeOptionEnbledAddress);
			post.post(formInputs);
		}
	}

    public void resetUpgradeCheck() {

        // The flag is cleared and the option is posted FALSE without consulting whether
        // enableUpgradeCheck changed it.
        isUpgradeEnabledOptionChanged = false;

        logger.info("Disabling Software Upgrade option");
        Page page = new Page(this, upgradeOptionAddress);
        if(!this.login.isLoggedIn(0)){
                login(0, userName, password, true);
          }
        Document doc = page.get();
	// Without the page there is no form data to post, so the option stays as it is.
	if (doc != null) {

	    List<NameValuePair> formInputs = Util.getFormData(doc, "/dummypost/xerox.set");
	    formInputs.add(new BasicNameValuePair("_fun_function", "HTTP_Set_Config_Attrib_fn"));
	    formInputs.add(new BasicNameValuePair("deviceAdmin.dlmDownload.acceptDlmFiles", "FALSE"));

	    Page post = new Page(this, upgradeOptionEnbledAddress);
	    post.post(formInputs);
	}
    }


    public boolean isUpgradeEnabledOptionChagned() {
        return isUpgradeEnabledOptionChanged;
    }
    /**
     * Its readings settings values from machine for Raw tcp/ip printing
     * @return the settings read from the machine
     */
    public RawTCPIPPrintSettings getRawTCPIPPrintSettings(){
        // Starts from the defaults of RawTCPIPPrintSettings, which stay in place when the page or
        // either field is missing.
        RawTCPIPPrintSettings settings = new RawTCPIPPrintSettings();
        Page page = new Page(this, rawTCPIPPrintingOptionAddress);
        Document doc = page.get();
        if(doc != null){
        //Reading enable\disable check box status 
        Element checkbox = doc.getElementById("frmProtoEnabled");     
        if (checkbox != null){
            // The checkbox counts as enabled when its checked attribute is present, whatever its
            // value.
            settings.isEnabled = checkbox.hasAttr("checked");
        }
        logger.info("Raw TCP/IP Printing enabled: " + settings.isEnabled);
        //reading port\number
        Element port = doc.getElementById("frmPort1");
        if (port!= null){
            settings.portNumber = port.attr("value");
        }
        logger.info("Port number: " + settings.portNumber);
    }
    return settings;
 }
    
    /**
     * It checks raw tcp raw printing is enable or not.If not , it will enable raw tcp/ip printing
     */
    public void enableRawTCPIPPrinting(){
 	   Page page = new Page(this, rawTCPIPPrintingOptionAddress);
 	   Document doc = page.get();
 	   if(doc != null){
       //Reading enable\disable check box status 
       Element checkbox = doc.getElementById("frmProtoEnabled");
       // A missing checkbox counts as disabled, so the enabling form is posted.
       boolean isRawTCPIPPrintingEnabled = false;
       if(checkbox != null){
   		isRawTCPIPPrintingEnabled = checkbox.hasAttr("checked");
       }

       logger.info("Raw TCPIP Printing enabled:" +isRawTCPIPPrintingEnabled);
       // The changed flag records that port 9100 was switched on here, for
       // resetRawTCPIPPrintSettingsCheck.
       if (!isRawTCPIPPrintingEnabled){
    	   isRawTCPIPPrintingEnabledOptionChanged = true;
    	   logger.info("Enabling Raw TCPIP Printing for :"+ipAddress);
    	   List<NameValuePair> formInputs = Util.getFormData(doc, "/dummypost/xerox.set");
    	   //Adding Name value pair for saving changes
    	   formInputs.add(new BasicNameValuePair("userInterface.WebUI.configureServices.savedOnce.raw", "TRUE"));
    	   //Ading Name value pair for enbabling port 9100
    	   formInputs.add(new BasicNameValuePair("DE_port9100", "1"));//1 means enbled
    	   // Three function names are added under the same key, and all of them are sent with the
    	   // form.
    	   formInputs.add(new BasicNameValuePair("_fun_function","HTTP_Set_Protocol_Enable"));
    	   formInputs.add(new BasicNameValuePair("_fun_function", "HTTP_Set_Config_Attrib_fn"));
    	   formInputs.add(new BasicNameValuePair("_fun_function", "HTTP_CN_Set_fn"));
    	   Page post = new Page(this, rawTCPIPPrintingOptionEnabledAddress);
    	  post.post(formInputs);
       }
 	   }
    }
    
    
    public boolean isRawTCPIPPrintingEnabledOptionChanged() {
        return isRawTCPIPPrintingEnabledOptionChanged;
    }
    
    /**
     * Decides from the import value whether to disable port 9100, enable it, or leave it; for
     * example "OFF" when this class never enabled it forces a disable.
     */
    public void resetRawTCPIPPrintSettingsCheck(String tcpIpvalue) {
        
        // A null value leaves isImportCSVValueOFF from the previous call in place; both overrides
        // below need a non-null value.
        if(tcpIpvalue != null){
         isImportCSVValueOFF = tcpIpvalue.equals("OFF"); 
        }
         
         //if Tcp/Ip value is available in import file as on\off and 
         //Tcp/ip value is existing in system as on
         if((tcpIpvalue != null) && (!isImportCSVValueOFF) && (isRawTCPIPPrintingEnabledOptionChanged && (isTcpIpValueAvailableInImportFile))){
             // Import value other than "OFF", the port was enabled here, and the import file
             // carries a value: the port is kept on rather than turned back off.
             isRawTCPIPPrintingEnabledOptionChanged = false;
         }
         
         //if Tcp/Ip value is available in import file as off
         //Tcp/ip value is not existing in system
         if((tcpIpvalue != null) && (isImportCSVValueOFF) && (!isRawTCPIPPrintingEnabledOptionChanged)){
             // Import value "OFF" although this class did not enable the port: the flag is forced
             // so the port is turned off below.
             isRawTCPIPPrintingEnabledOptionChanged = true;
         }
        
        
        // When the flag holds, the form is posted with DE_port9100 set to 2, the value the code
        // comments give for disabled.
        if (isRawTCPIPPrintingEnabledOptionChanged) {
            logger.info("Disabling Port 9100 option for:" + ipAddress);
            Page page = new Page(this, rawTCPIPPrintingOptionAddress);
            if (!this.login.isLoggedIn(0)) {
                login(0, userName, password, true);
            }
            
            Document doc = page.get();
            List<NameValuePair> formInputs = Util.getFormData(doc, "/dummypost/xerox.set");
            // Adding Name value pair for saving changes
            formInputs.add(new BasicNameValuePair("userInterface.WebUI.configureServices.savedOnce.raw", "TRUE"));
            // Adding Name value pair for disabling port 9100
            formInputs.add(new BasicNameValuePair("DE_port9100", "2"));// 2 means disable
            formInputs.add(new BasicNameValuePair("_fun_function", "HTTP_Set_Protocol_Enable"));
            formInputs.add(new BasicNameValuePair("_fun_function", "HTTP_Set_Config_Attrib_fn"));
            Page post = new Page(this, rawTCPIPPrintingOptionEnabledAddress);
            post.post(formInputs);
            logger.info("Setting the RawTCPIPPrintSettingsCheckback to OFF for: " + ipAddress);
        } else if ((tcpIpvalue != null) && (!isImportCSVValueOFF)) {
            // Otherwise a non-OFF import value makes sure the port is enabled, after renewing the
            // session if needed.
            logger.info(" Setting the RawTCPIPPrintSettingsCheckback to ON for: " + ipAddress);
            if (!this.login.isLoggedIn(0)) {
                login(0, userName, password, true);
            }
            enableRawTCPIPPrinting();
            logger.info("RawTCPIPPrintSettingsCheck is ON before for: " + ipAddress);
        }
 }
    
    public boolean isImportCSVValueOFF() {
        return isImportCSVValueOFF;
    }
    
    public void setImportCSVValueOFF(boolean isImportCSVValueOFF) {
        this.isImportCSVValueOFF = isImportCSVValueOFF;
    }
    
    private TrustManager[] getTrustManager() {
        
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			public void checkClientTrusted(X509Certificate[] certs, String authType) {}

			public void checkServerTrusted(X509Certificate[] certs, String authType) {}

		} };

		return trustAllCerts;
	}
    
    /**
     * This method will check currently upgrading machine and return name of machine 
     * @return the formatted product name, or an empty string if the page could not be read
     */
   
    public String getProductName() {
        
        Page page = new Page(this, ConnectKeyUpgrade.getSelectedProtocol() + ipAddress + "/header.php");
        Document doc = page.get();
         
        if(doc != null){
            // The last space-separated word keeps its leading space; for example "Model A 5335"
            // gives " 5335", which is placed into the message pattern.
            String name = doc.getElementById("productName").text();
            int index = name.lastIndexOf(" ");
             
             return MessageFormat.format(Messages.getString("Upgrade_WorkCentre"), name.substring(index));
         }
        
         
        return "";
     }
      
    public boolean installBuiltInApps(List<String> webletDlms) {
        try {
            // Waits seven minutes before installing, or installTime in dev mode; an interrupt only
            // shortens the wait.
            Thread.sleep(ConnectKeyUpgrade.DEV_MODE ? installTime :7 * 60 * 1000);
        } catch (InterruptedException e) {
            // we don't care about interrupts
        }
        
        // Weblet upload is only turned on when changing device settings is allowed.
        if (ConnectKeyUpgrade.isChangingDeviceSettingsAllowed()) {
            enableWebletInstallation();
        }
        logger.info("****************Installing weblets*************");
        InstallDLM installer = new InstallDLM(this);
        // Every weblet is installed from the bundle with one installer, in list order, without
        // checking each result.
        for (String webletDlm : webletDlms) {
            InputStream inputStream = dlmZip.getInputStream(webletDlm);
            installer.install(webletDlm, inputStream);
        }
        logger.info("****************Done installing weblets*************");
        try {
            // Gives the device 90 seconds to register the weblets before the manager page is read.
            Thread.sleep(ConnectKeyUpgrade.DEV_MODE ? installTime : 90 * 1000);
        } catch (InterruptedException e) {
            
        }
        
        logger.info("login.isLoggedIn(0) "+this.login.isLoggedIn(0));
        // The session may have lapsed during the waits, so it is renewed with a forced login.
        if (!this.login.isLoggedIn(0)) {
            logger.info("logging in with " + userName);
           login(0, userName, password, true);
        }

        // force the web server to run once
        if (ConnectKeyUpgrade.DEV_MODE) {
            // In dev mode a simulator page is requested so the weblets show up as installed.
            Page forceWebletsToBeInstalled = new Page(this, ConnectKeyUpgrade.getSelectedProtocol()+ ipAddress + "/simulator/webletsInstalled.php");
            forceWebletsToBeInstalled.get();
        }
        
        Page  page = new Page(this, ConnectKeyUpgrade.getSelectedProtocol() + ipAddress + "/properties/weblets/webletManager.php");
        boolean webletsInstalled = false;
        Document doc = page.get();
        Elements weblets = null;
        
        if (doc != null) {
            weblets = doc.getElementsByTag("img");
        } else {
            webletsInstalled = false;
        }
        int webletCount=0;
		// Counts images matching any of the three weblet icons; the result becomes true when the
		// count reaches three, and a fourth match leaves it true.
		if ((weblets != null) && (weblets.size() > 0)) {
			for (int imgNumber = 0; imgNumber < weblets.size(); imgNumber++) {
				String source = weblets.get(imgNumber).attr("src");
				if (source != null && (source.equals("/weblet_image/XeroxMobilePrintCloud/tools.png") 
						|| source.equals("/weblet_image/QRCode/tools.png")
						|| source.equals("/weblet_image/AppGalleryApp/tools.png"))){
				    webletCount ++;
				    logger.info("webletCount "+webletCount);
				    if(webletCount == 3){
                    webletsInstalled = true;
                }
			}
			}
		} else {
			webletsInstalled = false;
		}
        
        // The upload policy is restored whether or not the weblets were found.
        resetWebletInstallatonOption();
        return webletsInstalled;
    }
    
    public void setLogin(Login login){
        this.login = login;
    }
    
    public Login getLogin() {
        return login;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }
    
    public String getUpgradeString() {
        return this.upgradeVersion;
    }
 
    public boolean getLoginStatus() {
        return loginStatus;
    }

    public String getIpAddress() {
        return ipAddress;
    }
    
    public DLMZip getDlmZip() {
        
        // Loaded once from the bundles by product code; product "090" uses the bundle of "091". A
        // known system version that maps to a product is needed here.
        if ((dlmZip == null)) {
            if (Configuration.getProduct(systemVersion).getProductCode().equals("090")) {
                dlmZip = DLMZip.getDLMZipForProduct("091");
            } else {
                dlmZip = DLMZip.getDLMZipForProduct(Configuration.getProduct(systemVersion).getProductCode());
            }
        }
        return dlmZip;
    }

    public AutoDownloadProductDetails getAutoDownloadProductDetails() {

        // Cached like getDlmZip, with the same "090" to "091" mapping.
        if (autoDownloadProductDetails == null) {
            if (Configuration.getProduct(systemVersion).getProductCode().equals("090")) {
                autoDownloadProductDetails = DLMZip.getAutoDownloadProductDetailsForProduct("091");
            } else {
                autoDownloadProductDetails = DLMZip.getAutoDownloadProductDetailsForProduct(Configuration.getProduct(systemVersion).getProductCode());
            }
        }
        return autoDownloadProductDetails;
    }

    public void setDlmZipNull() {
        dlmZip = null;
    }

    public void setAutoDownloadProductDetailsNull() {
        autoDownloadProductDetails = null;
    }
    
    public void setIsScanned(boolean isScanned) {
        this.isScanned = isScanned;
    }
    
    public Boolean getIsScanned() {
        return isScanned;
    }

    public void setDlmScanned(boolean isDlmScanned) {
        this.isDlmScanned = isDlmScanned;
    }
    
    public Boolean getIsDlmScanned() {
        return isDlmScanned;
    }
    
    public boolean getCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setInstalltionFailed(boolean installationFailed) {
        this.installationFailed = installationFailed;
    }

    public boolean isInstallationFailed() {
        return this.installationFailed;
    }
    
    public void setIsDlmsFound(boolean isDlmFound) {
        this.isDlmsFound = isDlmFound;
    }
    
    public boolean getIsDlmsFound() {
        return this.isDlmsFound;
    }

    public boolean isBuiltInAppsRequired() {
        return isBuiltInAppsRequired;
    }

    public void setBuiltInAppsRequired(boolean isBuiltInAppsRequired) {
        this.isBuiltInAppsRequired = isBuiltInAppsRequired;
    }

    public boolean isNewProduct(Document doc){
        
        Elements forms = null;
        if (doc != null) {
            forms = doc.getElementsByTag("form");
        }

        // Every form is checked, because jsoup returns an empty string rather than null for a
        // missing action attribute.
        if ((forms != null) && (forms.size() > 0)) {
            for (int formNumber = 0; formNumber < forms.size(); formNumber++) {

                String action = forms.get(formNumber).attr("action");

                if (action != null) {

                    Elements inputs = forms.get(formNumber).getElementsByTag("input");

                    for (int i = 0; i < inputs.size(); i++) {

                        Element input = inputs.get(i);
                        String name = input.attr("name");
                        // A login form with these input names marks the product as new; the field
                        // stays true once set, and otherwise the earlier value is returned.
                        if (name.equals("frmwebUsername") || name.equals("frmwebPassword")) {
                            isNewProduct = true;
                        }
                    }
                }
            }
        }
        
        return isNewProduct;
    }
    
    public boolean isTcpIpValueAvailableInImportFile() {
        return isTcpIpValueAvailableInImportFile;
    }


    /**
     * Static setter, so the value applies to every printer upgraded in this run.
     */
    public static void setTcpIpValueAvailableInImportFile(boolean isTcpIpValueAvailableInImportFile) {
        Upgrade.isTcpIpValueAvailableInImportFile = isTcpIpValueAvailableInImportFile;
    }
    
    public String getRecoveryPatchPath(String folderPath) {

        String forwardSlash = "/";
        String backwardSlash = "\\";

        // The separator follows the style of the given path; for example "/home/u/dlms" becomes
        // "/home/u/dlms/" plus the patch name, and "C:\dlms" becomes "C:\dlms\" plus the patch
        // name.
        if (folderPath.contains(forwardSlash)) {
            folderPath = folderPath.concat(forwardSlash);
        } else {
            folderPath = folderPath.concat(backwardSlash);
        }

        // The patch name comes from the product of the current system version; the extension is
        // added by the callers.
        return folderPath.concat(Configuration.getProduct(Upgrade.this.getCurrentSystemVersion()).getPatchName());
    }

    public boolean isrecoveryPatchExists(String patchPath, String extension) {
        boolean isRecoveryPatchExists = false;
        File recoveryPatchfile = new File(patchPath.concat(extension));
        // A .dlm file only has to exist, not be a directory and be readable; a .zip must also pass
        // DownloadEula.isZipFileValid.
        if (!extension.equals(".zip")) {
           
        if (recoveryPatchfile.exists() && (!recoveryPatchfile.isDirectory()) && (recoveryPatchfile.canRead())) {
			 logger.info("Recovery patch file Exists with extension: " + extension);
			 isRecoveryPatchExists = true;

        } else {
			// The delete runs inside the log message, so the log shows its result, and the second
			// delete then finds nothing left to remove.
			logger.info("Deleting partial/corrupted recovery patch file:" + recoveryPatchfile.delete());
            recoveryPatchfile.delete();
        }
      }
        else 
        {
            if (recoveryPatchfile.exists() && (!recoveryPatchfile.isDirectory()) 
                    && (recoveryPatchfile.canRead()) && DownloadEula.isZipFileValid(recoveryPatchfile)) {
                logger.info("Recovery patch file Exists with extension: " + extension);
                isRecoveryPatchExists = true;

            } else {
                  // Same as above: a missing, unreadable or invalid zip is deleted so a later
                  // check or download starts from scratch.
                  logger.info("Deleting partial/corrupted recovery patch file:" + recoveryPatchfile.delete());
                  recoveryPatchfile.delete();
            }
      }
        return isRecoveryPatchExists;
    }

    /**
     * Static, so this clears the missing recovery patch records of every printer at once.
     */
    public static void clearMissingProductRCPatches() {
        missingProductRCPatches.clear();
    }

    /**
     * Returns the shared map itself, so changes made by the caller affect every printer's records.
     */
    public static Map<String,String> getMissingProductRCPatches() {
        return missingProductRCPatches;
    }
}
