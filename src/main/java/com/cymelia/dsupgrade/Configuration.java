/*
 * Reads a device's version information and maps it to the product catalogue. At class load a
 * static block builds productsList from the product, patch and URL property tables. Each instance
 * fetches the device's configuration.php page and scrapes two-cell table rows for the network
 * controller, system software and machine upgrade values. isNewProduct detects the newer web login
 * form from a page. getMajorVersion and getProduct derive a version prefix and a catalogue entry
 * from a system version string.
 */
package com.cymelia.dsupgrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Configuration {
	
	public static final Logger logger = Logger.getLogger(Configuration.class);

	public static final String NC = "Network Controller:";

	/**
	 * A mutable instance field: getVersions switches it to "System Software:" for products that
	 * are not new, and that label is then the key used in the returned map.
	 */
	public String system = "Device Software:";
	
	
	public static final String UPGRADE = "Machine Upgrades:";

	public static Properties productProperties = Util.productProperties;
	public static Properties patchProperties = Util.patchProperties;
	public static Properties productURLProperties = Util.productURLProperties;
	public static List<ProductDetails> productsList = new ArrayList<ProductDetails>();
	public static final ProductDetails DummyProduct= new ProductDetails();


	
	
	static {
		// Runs once when the class initialises and is the only place productsList is filled, so
		// Util's property tables must already be loaded by then.
		Set<Object> productsKeySet = productProperties.keySet();
		Set<Object> patchKeySet = patchProperties.keySet();
		for (Object key : productsKeySet) {
			String productValues = productProperties.getProperty((String) key);
			ProductDetails product = new ProductDetails();
			product.setProductName(productValues);
			product.setProductCode((String) key);
			// A download URL is set only when the URL table has an entry for the same product
			// code.
			if (productURLProperties.get(product.getProductCode()) != null) {
				product.setProductDownloadUrl(productURLProperties.getProperty(product.getProductCode()));
			}

			boolean isPatchExists=false;
			for (Object patchKey : patchKeySet) {
				// Patch values have the form "name,link": "abc,def" gives patch name "abc" and
				// link "def", while "abc" alone gives link "". Anything after a second comma is
				// ignored.
				String patchName = patchProperties.getProperty((String) key);
				if (((String) patchKey).equals(key.toString())) {
					isPatchExists=true;
					product.setPatchName(patchName.split(",")[0]);
					if(patchName.split(",").length>1) {
					 product.setProductLink(patchName.split(",")[1]);
					}else {
					 product.setProductLink("");	
					}
					break;
				}
			}
			// Products with no patch entry get empty strings rather than null for patch name and
			// link.
			if(!isPatchExists) {
				product.setPatchName("");
				product.setProductLink("");	
			}
			
			
			productsList.add(product);

		}
	}

	private String address;
	private Upgrade upgrade;
	private boolean isNewProduct;

	public String getSystem() {
		return system;
	}

	public Configuration(Upgrade upgrade, String server) {
		this.upgrade = upgrade;
		this.address = ConnectKeyUpgrade.getSelectedProtocol() + server + "/properties/configuration.php";
	}

	public HashMap<String, String> getVersions() {

		HashMap<String, String> versions = new HashMap<String, String>();
		try {

			Page page = new Page(upgrade, address);
			Document doc = page.get();
			
          // The page can come back null, in which case the map stays empty.
          if(doc!=null) {
			Elements trs = doc.getElementsByTag("tr");
			
				if (trs.size() > 0) {

					for (int i = 0; i < trs.size(); i++) {
						Element tr = trs.get(i);
						Elements tds = tr.getElementsByTag("td");
					
						// Only rows with exactly two cells count: the first is the label, the
						// second the value.
						if (tds.size() == 2) {
							String field = tds.get(0).text();
							String value = tds.get(1).text();

							// The label switch happens before the comparison below, so rows are
							// matched against the label for this product type. Once switched, the
							// label stays changed for this instance.
							if (!upgrade.getLogin().isNewProduct()) {
								system = "System Software:";
							}
							if (NC.equals(field)) {
								versions.put(NC, value);
							} else if (system.equals(field)){
								versions.put(system, value);

							} else if (UPGRADE.equals(field)) {
								versions.put(UPGRADE, value);
								
							} 
						}
					}
				} 

			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}

		logger.info("--------------------------------");
		logger.info("Results after calling " + address);
		for (String id : versions.keySet()) {
			logger.info(id + "==" + versions.get(id));
		}
		logger.info("--------------------------------");
		return versions;
	}

	// A product counts as new when one of its forms has the web login username or password field
	public boolean isNewProduct(Document doc) {
		// jsoup's attr returns an empty string rather than null for a missing attribute, so every
		// form is scanned. The flag is only ever set to true, so once set it stays true for this
		// instance.
		Elements forms = null;
		if(doc!=null) {
			forms = doc.getElementsByTag("form");
		}
		if (forms != null && forms.size() > 0) {
			for (int formNumber = 0; formNumber < forms.size(); formNumber++) {
				String action = forms.get(formNumber).attr("action");
				if (action != null) {
					Elements inputs = forms.get(formNumber).getElementsByTag("input");
					
					for (int i = 0; i < inputs.size(); i++) {
						Element input = inputs.get(i);
						String name = input.attr("name");
						if(name.equals("frmwebUsername") || name.equals("frmwebPassword") ) {
							isNewProduct=true;
						}
					}
				}
			}
		}
		return isNewProduct;

	}
	
	
	
	
	
	

	public String getMajorVersion(String systemVersion) {
		
		String majorVersion=null;
		// Strings of three characters or fewer, such as "1.6", return null. "1.6.10" splits into
		// 1, 6 and 10 and gives "1.6"; a string with no dot, such as "1234", is returned whole.
		if(systemVersion!=null && systemVersion.length()>3) {
		//For instance SS: 1.6.6 major version should be 1.6 ; 
		// 1.6.10, 1.6.11, 1.7 etc...
		
	
		String[] parts = systemVersion.split("\\.");
		majorVersion = parts.length > 1 ? parts[0] + "." + parts[1] : systemVersion;
		
		}
		
		return majorVersion;
	}
	
	/**
	 * The product code is the second dotted part, so "71.38.1" is looked up as "38". Strings with
	 * no dot, or codes not in the list, give the UNKNOWN placeholder. A match returns the shared
	 * catalogue object itself, so changes to it affect productsList.
	 */
	public static ProductDetails getProduct(String systemVersion) {

		ProductDetails product = new ProductDetails();
		product.setProductCode("UNKNOWN");
		product.setProductLink("UNKNOWN");
		product.setProductName("UNKNOWN");
		
		if(systemVersion!=null) {
		String[] parts = systemVersion.split(Pattern.quote("."));
		
		if (parts.length > 1) {
			
			String prodString = parts[1];
			
			for (ProductDetails productDetails : productsList ) {
				
				if(productDetails.getProductCode().equals(prodString)) {
					product=productDetails;
					break;
				}
			}
			
		}
		}
		
		return product;
	}

}
