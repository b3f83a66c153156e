/*
 * Reads upgrade zip archives whose manifest.xml lists patch, dlm and weblet files, and keeps
 * static registries that map product codes to one archive each and to remote download details.
 * initializeDLMMap scans a directory and builds a DLMZip for each .zip. The constructor parses the
 * manifest into DLMItem objects and counts how many referenced files are really in the archive,
 * which isDlmZipValid compares later. When two zips in one directory share a product code, the
 * scan records them in upgradeZipsMap and may open a popup. The two downloadManifest methods fetch
 * a remote manifest per device, named from its major version and product code, and pick out
 * recovery patch and release URLs. The maps, the last scanned directory and the ConnectKeyUpgrade
 * are static and shared by every instance, and reinitializeDLMMap needs an earlier
 * initializeDLMMap call to have stored that ConnectKeyUpgrade.
 */
package com.cymelia.dsupgrade;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DLMZip {

	// attributes
	private String product = null;
	private File zipFile = null;

	/**
	 * Root element of this zip's manifest.xml; it is set only when that entry exists and parses.
	 */
	private Element documentRoot;
	/**
	 * Outcome of the most recent checkFiles call; only checkFiles reads it.
	 */
	private boolean dlmzipValid;
	/**
	 * Product code to the single zip chosen for that product; the registry that the scans fill.
	 */
	private static HashMap<String, DLMZip> upgradeVersionsByProduct = new HashMap<String, DLMZip>();
	/**
	 * Product name to zip file name, filled only for duplicate zips of a product that a logged-in
	 * device runs.
	 */
	private static HashMap<String, String> upgradeZipsMap = new HashMap<String, String>();
	public static final Logger logger = Logger.getLogger(DLMZip.class);
	private static DocumentBuilderFactory documentBuilderfactory = createDocumentBuilderFactory();
	/**
	 * Written both by every constructor (the zip's parent path) and at the end of initializeDLMMap
	 * (the exact argument).
	 */
	private static String cachedDlmDirName;
	/**
	 * Weblet paths from the manifest, in order; each weblets element appends to this one list.
	 */
	private ArrayList<String> webletDlms = new ArrayList<String>();
	/**
	 * Version of the last dlm element whose major passes the test in the constructor; otherwise
	 * null.
	 */
	private String desiredVersion;
	/**
	 * Number of checkFiles calls that found a matching archive entry.
	 */
	private int numberOfDlmsFound;
	public static int count = 0;
	/**
	 * A copy of Configuration.productsList taken when the class is loaded.
	 */
	public static HashSet<ProductDetails> productsList = new HashSet<ProductDetails>(Configuration.productsList);
	private static boolean zipDuplicates;
	/**
	 * Stored by initializeDLMMap so that reinitializeDLMMap can rescan without being given it.
	 */
	private static ConnectKeyUpgrade ckupgrade;

	// manifests are parsed without resolving external entities or DTDs
	private static DocumentBuilderFactory createDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// If one setFeature call throws, the later calls in this block are skipped, but
			// XInclude is still turned off below.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			logger.error(e.getMessage());
		}
		factory.setXIncludeAware(false);
		return factory;
	}

	public static Boolean getIsProductAlreadyExists() {
		return isProductAlreadyExists;
	}

	public static void setIsProductAlreadyExists(Boolean isProductAlreadyExists) {
		DLMZip.isProductAlreadyExists = isProductAlreadyExists;
	}

	/**
	 * Product codes registered during the current scan; initializeDLMMap replaces it with an empty
	 * set at the start.
	 */
	private static Set<String> upgradeProductsSet = new HashSet<String>();

	/**
	 * Holds the result of the latest upgradeProductsSet.add, so false means a product code came up
	 * a second time in one scan.
	 */
	private static Boolean isProductAlreadyExists = true;
	public static Set<String> getUpgradeProductsSet() {
		return upgradeProductsSet;
	}

	public static void setUpgradeProductsSet(Set<String> upgradeProductsSet) {
		DLMZip.upgradeProductsSet = upgradeProductsSet;
	}

	public static boolean isZipDuplicates() {
		return zipDuplicates;
	}

	public static void setZipDuplicates(boolean zipDuplicates) {
		DLMZip.zipDuplicates = zipDuplicates;
	}

	/**
	 * Filled by downloadManifestForAllDevices and cleared at the start of each call to it.
	 */
	private static Map<String, AutoDownloadProductDetails> productCodeAndAutoProductDetails = new HashMap<String, AutoDownloadProductDetails>();
	
	public static Map<String, AutoDownloadProductDetails> getAutoDownloadProductDetailsMap() {
		return productCodeAndAutoProductDetails;
	}

	//this method is used to initialize DLM map (product wise) in "DLM list" tab
	public static void initializeDLMMap(String dlmDirName, ConnectKeyUpgrade ckupgrade) {
		// Kept in a static field so a later reinitializeDLMMap can reuse it.
		DLMZip.ckupgrade = ckupgrade;
		// The directory of the previous scan; each new DLMZip overwrites cachedDlmDirName.
		String previousDlmDirName = cachedDlmDirName;
		//Instance of HashSet should be created from beginning 
		upgradeProductsSet = new HashSet<String>();
		DLMZip dlmZip = null;
		File dlmDir = new File(dlmDirName);
		// When the path is not a directory, no zips are read, but the cached directory is still
		// updated and the popup check still runs.
		if (dlmDir.isDirectory()) {
	
			for (File f : dlmDir.listFiles()) {
				// The suffix test is case sensitive, so a file ending in ".ZIP" is skipped.
				if (f.getAbsolutePath().endsWith(".zip")) {	
					// Constructing the zip parses its manifest and overwrites cachedDlmDirName,
					// which is why the previous value was saved first.
					dlmZip = new DLMZip(f);
	//when the zip is for a product which is already added to UpgradeVersionsByProduct, checks for newer version in zip and replaces old		
					if (upgradeVersionsByProduct.size() != 0 && upgradeVersionsByProduct.get(dlmZip.getProductCode()) != null) {
						DLMZip oldZip = upgradeVersionsByProduct.get(dlmZip.getProductCode());
						String oldZipDesiredVersion = oldZip.desiredVersion;
						// Same directory as the last scan: keep the newer zip. With "1.10" against
						// "1.9" the new zip wins, and with equal versions the old one stays.
						if (dlmDirName.equals(previousDlmDirName)) {
							//it checks latest version between two zips of same product
							if( isLaterVersion(dlmZip.getDesiredVersion(), oldZipDesiredVersion)){
								upgradeVersionsByProduct.remove(dlmZip.getProductCode());
								upgradeVersionsByProduct.put(dlmZip.getProductCode(), dlmZip);
							}
		//when the DLM directory is changed, the zip from the new directory replaces the one already in the list
						} else {
							// The directory has changed, so the new zip replaces the registered
							// one whatever its version.
							upgradeVersionsByProduct.remove(dlmZip.getProductCode());
							upgradeVersionsByProduct.put(dlmZip.getProductCode(), dlmZip);
						}		
																											
						// add returns false when an earlier zip in this same scan already had this
						// product code.
						isProductAlreadyExists = upgradeProductsSet.add(dlmZip.getProductCode());
	
											
						for(IPAddressBodyPanel ipBodyPanel : ckupgrade.getIpList()){
							// Only logged-in devices whose current product code matches this zip
							// are affected.
							if (ipBodyPanel.getLoginStatus() && ipBodyPanel.getDeviceInfo().getCurrentProduct().getProductCode().equals(dlmZip.getProductCode())) {								
								ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).setDlmZipNull();
								if (!isProductAlreadyExists) {
									// A later duplicate for the same product name overwrites the
									// recorded file name.
									getUpgradeZipsMap().put(dlmZip.getProduct(), dlmZip.zipFile.getName());
								}
							} else {
								// A device that does not match resets the flag to true, so after
								// the loop the flag reflects the last device in the list.
								isProductAlreadyExists = true;
							}
						}
					} else if(dlmZip.getProductCode() != null){
						// First zip for this code. Zips without a product code (no manifest or no
						// dlm element) are never registered.
						upgradeVersionsByProduct.put(dlmZip.getProductCode(), dlmZip);
						isProductAlreadyExists = upgradeProductsSet.add(dlmZip.getProductCode());					
					}
				}
			}
		}
				
		// Replaces the parent path the constructors stored with the exact argument, which the next
		// call's equality check compares against.
		cachedDlmDirName = dlmDirName;
		//if there are multiple zips for same product opens popup which displays list of duplicate zips 
		if (!isProductAlreadyExists && getUpgradeZipsMap().size() == ckupgrade.getIpList().size() ) {
			new MultipleUpgradeFilesFoundPopup(ckupgrade).open();	
		}
	}
	
	/**
	 * True when version is later than other, comparing the dot-separated parts as numbers where
	 * both are numbers. A missing version is never later, and any version is later than a
	 * missing one.
	 */
	private static boolean isLaterVersion(String version, String other) {
		if (version == null || other == null) {
			return version != null;
		}
		String[] parts = version.split("\\.");
		String[] otherParts = other.split("\\.");
		for (int i = 0; i < Math.min(parts.length, otherParts.length); i++) {
			// Numeric parts compare by value, so "10" beats "9"; other parts compare as strings,
			// so "2a" is less than "2b".
			int compared = parts[i].matches("\\d+") && otherParts[i].matches("\\d+")
					? Long.compare(Long.parseLong(parts[i]), Long.parseLong(otherParts[i]))
					: parts[i].compareTo(otherParts[i]);
			if (compared != 0) {
				return compared > 0;
			}
		}
		// When all shared parts are equal the longer version wins: "1.2.1" beats "1.2", and "1.2"
		// against "1.2" is false.
		return parts.length > otherParts.length;
	}

	//downloads the manifest for every device in the upgrade list
	//and stores the resulting details in a map
	
	public static void downloadManifestForAllDevices(ConnectKeyUpgrade ckupgrade) {		
		productCodeAndAutoProductDetails.clear();
		RemoteServicesProxyIFImpl remoteServicesProxy = ConnectKeyUpgrade.getRemoteServicesProxy();
		for ( Upgrade upgradeItem : ckupgrade.getUpgradeList() ) {
			File file = null;
			// Devices with no current product are skipped and get no entry.
			if (upgradeItem.getCurrentProduct() == null) continue;
			String productName = upgradeItem.getCurrentProduct().getProductName();
			String productCode = upgradeItem.getCurrentProduct().getProductCode();
			// Only the major part of the system version is used: "75.3.1" gives "75".
			String majorVersion = upgradeItem.getCurrentSystemVersion().split("\\.")[0];			
			String recoveryPatchUrl = "";
			String latestDLMVersionUrl = "";
			String upgradedVersion = "";

			String versionLabel = "SS";
			// Example: major "75" and product code "X1" give "SS.75.X1".
			String mailBoxVersion = versionLabel.concat(".").concat(majorVersion).concat(".").concat(productCode);
			logger.info("mailBoxVersion : " + mailBoxVersion);
			Element documentRoot;
			NodeList childNodes = null; 
			try {
				// The proxy is configured with the jar folder before each download.
				remoteServicesProxy.configure(ckupgrade.getJarFolder());				
				file = remoteServicesProxy.downloadManifest(mailBoxVersion);
				// A missing manifest file skips this device.
				if ( (file != null) &&  file.exists()) {
					DocumentBuilder documentBuilder = documentBuilderfactory.newDocumentBuilder();				
					Document doc = documentBuilder.parse(file);
					documentRoot = doc.getDocumentElement();
					childNodes = documentRoot.getChildNodes();
				} else {continue;}
			} catch (Exception e) {
				// After a failure childNodes may stay null, and the device is then dropped below
				// because both URLs remain empty.
				logger.error(e.getMessage());
			}			
			if (childNodes != null && childNodes.getLength() != 0) {
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node node = childNodes.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element e = (Element) node;
						String eName = e.getNodeName();
						// Only direct children of the root named Content are read; a later Content
						// of the same category overwrites an earlier one.
						if (eName.equals("Content")) {
							String category = e.getAttribute("category");
							if (category.equalsIgnoreCase("launchDLMRecoveryPatch")) {
								recoveryPatchUrl = e.getAttribute("url");
							}
							else if( (category.equalsIgnoreCase("MajorRelease")) || ( (category.equalsIgnoreCase("swupToolLegacy"))) ) {
								latestDLMVersionUrl = e.getAttribute("url");
								upgradedVersion = e.getAttribute("version");
								if (upgradedVersion.contains("-zip")) {
									// Version text is cut at its suffix: "1.2.3-zip" becomes
									// "1.2.3".
									upgradedVersion = upgradedVersion.split("-zip")[0];
								} else if (upgradedVersion.contains("-swup")) {
									upgradedVersion = upgradedVersion.split("-swup")[0];
								}
							}
						}
					}
				}
			}
			logger.info("auto details::" + recoveryPatchUrl + "/" + latestDLMVersionUrl + "/" + upgradedVersion);
			// A device whose manifest has neither URL gets no details; the others still do.
			if (recoveryPatchUrl.isEmpty() && latestDLMVersionUrl.isEmpty()) continue;
			
			AutoDownloadProductDetails autoDownloadProductDetails = new AutoDownloadProductDetails();

			autoDownloadProductDetails.setProductName(productName);
			autoDownloadProductDetails.setProductCode(productCode);
			autoDownloadProductDetails.setRecoveryPatchUrl(recoveryPatchUrl);
			autoDownloadProductDetails.setLatestSoftwareVersionUrl(latestDLMVersionUrl);
			autoDownloadProductDetails.setUpgradedVersion(upgradedVersion);
			autoDownloadProductDetails.setDlmDirectory(ckupgrade.getJarFolder());
			// Keyed by product code, so a later device with the same code replaces an earlier
			// device's details.
			productCodeAndAutoProductDetails.put(productCode,autoDownloadProductDetails);
		}
	}
	
	//downloads the manifest for a single device into the given folder location.
	
	public static AutoDownloadProductDetails downloadManifestForSingleDevice(String folderLocation, Upgrade upgradeItem) {
		AutoDownloadProductDetails autoDownloadProductDetails = new AutoDownloadProductDetails();
		RemoteServicesProxyIFImpl remoteServicesProxy = ConnectKeyUpgrade.getRemoteServicesProxy();
		
		File file = null;
		// Returns null for no current product, a missing manifest, any exception, or a manifest
		// with neither URL.
		if (upgradeItem.getCurrentProduct() == null) return null;
		String productName = upgradeItem.getCurrentProduct().getProductName();
		String productCode = upgradeItem.getCurrentProduct().getProductCode();
		String majorVersion = upgradeItem.getCurrentSystemVersion().split("\\.")[0];
		String recoveryPatchUrl = "";
		String latestDLMVersionUrl = "";
		String upgradedVersion = "";
		
		String versionLabel = "SS";
		
		String mailBoxVersion = versionLabel.concat(".").concat(majorVersion).concat(".").concat(productCode);
		
		try {
			// Unlike the all-devices method, the proxy is configured with the given folder, not
			// the jar folder.
			remoteServicesProxy.configure(folderLocation);
			file = remoteServicesProxy.downloadManifest(mailBoxVersion);
			if ( file != null && file.exists()) {
				DocumentBuilder documentBuilder = documentBuilderfactory.newDocumentBuilder();				
				Document doc = documentBuilder.parse(file);
				Element documentRoot = doc.getDocumentElement();
				NodeList childNodes = documentRoot.getChildNodes();
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node node = childNodes.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element e = (Element) node;
						String eName = e.getNodeName();
						if (eName.equals("Content")) {
							String category = e.getAttribute("category");
							if (category.equalsIgnoreCase("launchDLMRecoveryPatch")) {
								recoveryPatchUrl = e.getAttribute("url");
							}
							else if( (category.equalsIgnoreCase("MajorRelease")) || ( (category.equalsIgnoreCase("swupToolLegacy"))) ) {
								latestDLMVersionUrl = e.getAttribute("url");
								// Reads the upgradedVersion attribute rather than version, and
								// does not trim any suffix.
								upgradedVersion = e.getAttribute("upgradedVersion");
							}
						}
					}
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			return null;
		}
		if (recoveryPatchUrl.isEmpty() && latestDLMVersionUrl.isEmpty()) return null;
		
		autoDownloadProductDetails.setProductName(productName);
		autoDownloadProductDetails.setProductCode(productCode);
		autoDownloadProductDetails.setRecoveryPatchUrl(recoveryPatchUrl);
		autoDownloadProductDetails.setLatestSoftwareVersionUrl(latestDLMVersionUrl);
		autoDownloadProductDetails.setUpgradedVersion(upgradedVersion);
		autoDownloadProductDetails.setDlmDirectory(folderLocation);

		return autoDownloadProductDetails;
	}

	public static void reinitializeDLMMap() {
		// Usually cachedDlmDirName equals the previous directory, so existing products are
		// replaced only by newer versions.
		initializeDLMMap(cachedDlmDirName, ckupgrade);
	}

	/*******************************************************************************************************************************
	 *                    Instance members
	 * ********************************************************************************************************************************/
	// attributes

	private ArrayList<DLMItem> dlmItems = new ArrayList<DLMItem>();
	/**
	 * Files this zip should contain: each item counts once, except a weblets item, which counts
	 * once per weblet.
	 */
	private int numberOfDlmItems;

	// Launch patch details, if required.
	private boolean isLaunchPatchRequired;
	/**
	 * The launch patch fields are only set and read through their accessors.
	 */
	private boolean isLaunchPatchDownloaded;
	private String launchPatchName;
	private String launchPatchDownloadedPath;

	/**
	 * Taken from the second dot-separated part of a dlm version; it stays null when there is no
	 * dlm element.
	 */
	private String productCode;
	/**
	 * The archive most recently opened by getInputStream; each call replaces it.
	 */
	private ZipFile zf;

	public HashMap<String, DLMZip> getDLMZips() {
		// Returns the shared static map itself, so changes through it affect every caller.
		return upgradeVersionsByProduct;
	}

	public static HashMap<String, String> getUpgradeZipsMap() {
		return upgradeZipsMap;
	}

	public static void removeDlmZipForProduct(String key) {
		upgradeVersionsByProduct.remove(key);
	}
	
	public static DLMZip getDLMZipForProduct(String productCode){
		return upgradeVersionsByProduct.get(productCode);
	}
	
	public static AutoDownloadProductDetails getAutoDownloadProductDetailsForProduct(String productCode) {
		return productCodeAndAutoProductDetails.get(productCode);
	}

	/**
	 * Any failure while parsing is logged, and the object keeps whatever was read before the
	 * failure.
	 */
	public DLMZip(File file) {

		// attributes

		zipFile = file;
		// initializeDLMMap keeps the directory of the previous scan before it builds the zips.
		cachedDlmDirName = file.getParentFile().getAbsolutePath();
		logger.info("DLMList  dlm.zip " + file.getName());
		// get contents
		try (ZipFile zip = new ZipFile(file)) {
			// Without manifest.xml no items are built, and product and productCode stay null.
			ZipEntry entry = zip.getEntry("manifest.xml");
			if (entry != null) {
				logger.info("DLMList processing dlm.zip=" + file.getAbsolutePath());
				logger.info("Parsing manifest.xml");
				// The stream is closed together with the zip by the try-with-resources.
				InputStream inputStream = zip.getInputStream(entry);				
				DocumentBuilder documentBuilder = documentBuilderfactory.newDocumentBuilder();
				Document doc = documentBuilder.parse(inputStream);
				documentRoot = doc.getDocumentElement();
				product = documentRoot.getAttribute("product");
				logger.info("-- Product=" + product);
				NodeList childNodes = documentRoot.getChildNodes();
				// process childNodes
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node node = childNodes.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element e = (Element) node;
						String eName = e.getNodeName();
						if (eName.equals("patch")) {
								String patchName = e.getAttribute("name");
								String patchApplyTo = e.getAttribute("applyTo");
								// A missing or non-numeric timeout attribute throws into the outer
								// catch and stops parsing the remaining elements.
								int patchTimeoutSeconds = Integer.valueOf(e.getAttribute("timeoutSeconds"));
								int patchActualTimeOutSeconds = Integer.valueOf(e.getAttribute("actualTime"));
								String dlm = e.getTextContent();
								// postInstallWait is optional and defaults to 0.
								int postInstallWait = getIntAttribute(e, "postInstallWait", 0);
								// checkFiles runs before the item is added, so numberOfDlmsFound
								// grows alongside dlmItems.
								checkFiles(zip, dlm);
								dlmItems.add(new DLMPatchItem(dlm, patchName, patchApplyTo, postInstallWait, patchTimeoutSeconds, patchActualTimeOutSeconds));
								logger.info("-- PATCH: patchName=" + patchName + " patchApplyTo=" + patchApplyTo + " dlm=" + dlm);
						} else if (eName.equals("dlm")) {
							String version = e.getAttribute("version");
							String major = e.getAttribute("major");
							String applyWhen = e.getAttribute("applyWhen");
							int postInstallWait = getIntAttribute(e, "postInstallWait", 0);
							String dlm = e.getTextContent();
							int timeoutSeconds = Integer.valueOf(e.getAttribute("timeoutSeconds"));
							int actualTimeOutSeconds = Integer.valueOf(e.getAttribute("actualTime"));
							checkFiles(zip, dlm);
							dlmItems.add(new DLMSystemUpdateItem(dlm, version, major, applyWhen, postInstallWait, 
									timeoutSeconds, actualTimeOutSeconds));
							// This is a string comparison: "073", "075" and "101" pass, "074"
							// fails, and "2" passes because it sorts after "100".
							if ( major.equals("073") || major.equals("075") || major.compareTo("100") >= 0 ) {
								desiredVersion = version;
							}
							
							// Version "a.b.c" gives productCode "b"; a version with no dot throws
							// into the outer catch.
							productCode = version.split("\\.")[1];
							
							logger.info("-- DLM: version=" + version + " major=" + major + " postInstallWait=" + postInstallWait
									+ " applyWhen=" + applyWhen + " dlm=" + dlm);
						} else if (eName.equals("weblets")) {								
							int timeoutSeconds = Integer.valueOf(e.getAttribute("timeoutSeconds"));
							int actualTimeOutSeconds = Integer.valueOf(e.getAttribute("actualTime"));
							logger.info("-- WEBLETS");
							NodeList weblets = e.getChildNodes();
							for (int wn = 0; wn < weblets.getLength(); wn++) {
								Node weblet = weblets.item(wn);
								if (weblet.getNodeType() == Node.ELEMENT_NODE) {
									Element we = (Element) weblet;
									if (we.getNodeName().equals("weblet")) {
										String webletDlm = we.getTextContent();
										checkFiles(zip, webletDlm);
										// Each weblets element passes the same shared list to its
										// DLMWeblets, so entries from earlier weblets elements are
										// included.
										webletDlms.add(webletDlm);										
										logger.info("-- -- WEBLET: dlm=" + webletDlm);
									}
								}
							}

							int postInstallWait = getIntAttribute(e, "postInstallWait", 0);
							dlmItems.add(new DLMWeblets(webletDlms, postInstallWait, timeoutSeconds, actualTimeOutSeconds));
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error(ex.getMessage());
		}
		// Example: a patch, a dlm and a weblets item with 3 weblets give 3, then +3 and -1, so 5.
		numberOfDlmItems = dlmItems.size();
		for (DLMItem dlmItem : dlmItems) {
			if (dlmItem instanceof DLMWeblets ) {
				List<String> dlms = ((DLMWeblets) dlmItem).getWebletDlms();
				for (int i=0; i<dlms.size(); i ++) {
					numberOfDlmItems ++;
				}
				numberOfDlmItems --;
			}			
		}

	}
	
	public int getNumberOfDlmsFound (){
		return numberOfDlmsFound;
	}
	
	/**
	 * True when every counted file reference matched an archive entry.
	 */
	public boolean isDlmZipValid() {
		if (numberOfDlmItems == numberOfDlmsFound) {
			return true;
		}
		return false;
	}
	
	public String getDesiredVersion() {
		return desiredVersion;
	}
	
	public ArrayList<String> getWebletDlms() {
		ArrayList<String> dlmNames = new ArrayList<String>();
		for (String weblet : webletDlms) {
			// Keeps the second "/"-separated part: "weblets/a.dlm" gives "a.dlm".
			dlmNames.add(weblet.split("/")[1]);
		}
		return dlmNames;
	}

	// helpers
	private int getIntAttribute(Element el, String name, int defaultVal) {
		int ret = defaultVal; // default
		try {
			// A missing attribute reads as an empty string, fails to parse, is logged, and the
			// default is returned.
			ret = Integer.parseInt(el.getAttribute(name));
		} catch (NumberFormatException nfe) {
			logger.error(nfe.getMessage());
		} // end-try
		return ret;
	}

	/**
	 * @return the dlmItems
	 */
	public List<DLMItem> getDLMItems() {
		// Returns the live list, not a copy.
		return dlmItems;
	}

	public String getProduct() {
		return product;
	}

	public String getProductCode() {
		return productCode;
	}

	/**
	 * Returns the value it was given.
	 */
	public String setProductCode(String productCode) {
		this.productCode = productCode;
		return productCode;
	}

	public File getZipFile() {
		return zipFile;
	}
		
	private boolean checkFiles(ZipFile zf, String file) {
		// Only the last path segment is matched: "dlms/update.dlm" searches for "update.dlm".
		String[] s = file.split("/");
		String path = s[s.length - 1];
		Enumeration<? extends ZipEntry> e = zf.entries();
		while (e.hasMoreElements()) {
			ZipEntry entry = e.nextElement();
			// A substring match, so "a.dlm" also matches an entry named "extra.dlm". Only the
			// first match is counted.
			if (entry.getName().indexOf(path) != -1) {
				dlmzipValid = true;
				numberOfDlmsFound ++;
				break;
			} else {
				// Each non-matching entry clears the flag, so it is true only if the loop stopped
				// on a match.
				dlmzipValid = false;
			}
		}	
		return dlmzipValid;
	}
	
	public InputStream getInputStream(String entryName) {
		InputStream inputStream = null;
		try {
			// Opens the archive anew on each call. The caller owns the returned stream, and any
			// failure is logged and yields null.
			zf = new ZipFile(zipFile);
			ZipEntry entry = zf.getEntry(entryName);
			inputStream = zf.getInputStream(entry);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return inputStream;
	}
	
	public static void setUpgradeZipsList(HashMap<String, String> upgradeZipsList) {
		// Replaces the map object; maps obtained earlier from getUpgradeZipsMap no longer receive
		// updates.
		upgradeZipsMap = upgradeZipsList;
	}
	
	public static void setUpgradeVersionsByProduct(HashMap<String, DLMZip> upgradeVersionsByProduct){
		// Replaces the registry, so maps obtained earlier from getDLMZips keep the old contents.
		DLMZip.upgradeVersionsByProduct = upgradeVersionsByProduct;
	}
	
	public void setLaunchPatchRequired(boolean isLaunchPatchRequired) {
		this.isLaunchPatchRequired = isLaunchPatchRequired;
	}
	
	public boolean isLaunchPatchRequired() {
		return isLaunchPatchRequired;
	}

	/**
	 * @param isLaunchPatchDownloaded
	 *            the isLaunchPatchDownloaded to set
	 */
	public void setLaunchPatchDownloaded(boolean isLaunchPatchDownloaded) {
		this.isLaunchPatchDownloaded = isLaunchPatchDownloaded;
	}

	public boolean isLaunchPatchDownloaded() {
		return isLaunchPatchDownloaded;
	}

	/**
	 * @param launchPatchName
	 *            the launchPatchName to set
	 */
	public void setLaunchPatchName(String launchPatchName) {
		this.launchPatchName = launchPatchName;
	}

	/**
	 * @return the launchPatchName
	 */
	public String getLaunchPatchName() {
		return launchPatchName;
	}

	/**
	 * @param launchPatchDownloadedPath
	 *            the launchPatchDownloadedPath to set
	 */
	public void setLaunchPatchDownloadedPath(String launchPatchDownloadedPath) {
		this.launchPatchDownloadedPath = launchPatchDownloadedPath;
	}

	/**
	 * @return the launchPatchDownloadedPath
	 */
	public String getLaunchPatchDownloadedPath() {
		return launchPatchDownloadedPath;
	}

	/**
	 * @return the cached DLM directory
	 */
	public String getDlmZipDirectory() {
		// The static directory shared by all instances, not necessarily this zip's own parent.
		return cachedDlmDirName;
	}
}
