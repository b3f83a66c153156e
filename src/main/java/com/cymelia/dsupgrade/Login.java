/*
 * Logs in to a printer's web interface and checks whether the session has administrator rights.
 * The constructor builds page addresses from the selected protocol and the given server. login()
 * posts the Base64-encoded name and password to the device's login command, then sends a SOAP
 * request for the root CA certificate list. isLoggedIn() first loads the login page to tell older
 * products from newer ones. It then polls the matching header page until it loads or the time
 * limit passes, and looks for that product type's admin marker.
 */
package com.cymelia.dsupgrade;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class Login {
	private String loginAddress;
	private Upgrade upgrade;
	private String postAddress;
	private String userName;
	private String password;
	private String headerAddress;
	private String newHeaderAddress;
	/**
	 * False until isLoggedIn has run, because only isLoggedIn sets it.
	 */
	private boolean isNewProduct;
	private static final Logger logger = Logger.getLogger(Login.class);

	public Login(Upgrade upgrade, String server, String userName,
			String password) {
		this.upgrade = upgrade;
		this.userName = userName;
		this.password = password;
		loginAddress = ConnectKeyUpgrade.getSelectedProtocol() + server
				+ "/properties/authentication/login.php";
		// In DEV_MODE, ".php" is added to the end of the post address.
		postAddress = ConnectKeyUpgrade.getSelectedProtocol() + server
				+ "/userpost/xerox.set"
				+ (ConnectKeyUpgrade.DEV_MODE ? ".php" : "");
		headerAddress = ConnectKeyUpgrade.getSelectedProtocol() + server
				+ "/header.php";
		newHeaderAddress = ConnectKeyUpgrade.getSelectedProtocol() + server
				+ "/stat/welcome.php";
	}

	public boolean isNewProduct() {
		return isNewProduct;
	}

	public void login() {
		// Encodes the bytes from the platform's default charset; for example, "abc" becomes
		// "YWJj".
		String encodedname = Base64.getEncoder().encodeToString(userName.getBytes());
		System.out.println("&&&&&&&&&&&admin&&&&&&&&&&&&&&&&"+encodedname);
		String encodedpwd = Base64.getEncoder().encodeToString(password.getBytes());
		System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
		// Built from the upgrade's IP address, not from the server passed to the constructor.
		String deviceAddress = ConnectKeyUpgrade.getSelectedProtocol() + upgrade.getIpAddress();
		Page post = new Page(upgrade, deviceAddress + "/LOGIN.cmd");
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("NAME", encodedname));
		params.add(new BasicNameValuePair("PSW", encodedpwd));
		Document responseDoc=post.post(params);
		logger.info("**********************"+responseDoc);
		// The SOAP response is not kept; the call is made only for its effect on the device.
		post.postSoap(deviceAddress + "/ssm/Management/CertificateManagement","http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate","get_root_ca_cert_list_soap.xml");
		
		
		
	}

	/**
	 * Only ever set to true, so it stays true for this instance. The path that finds no page
	 * returns its current value rather than false.
	 */
	boolean loggedIn = false;

	public boolean isLoggedIn(long timeLimit) {
		Page page = new Page(upgrade, loginAddress);
		Document doc = page.get();
		isNewProduct = upgrade.isNewProduct(doc);
		// The clock starts after the login page is fetched, so timeLimit covers only the header
		// polling.
		long startTime = System.currentTimeMillis();
		if (!isNewProduct) {
			page = new Page(upgrade, headerAddress);
		} else {
			page = new Page(upgrade, newHeaderAddress);
		}
		
		
		doc = page.get();

		if (doc == null) {
			// The time check runs before each 30-second sleep, so the last attempt can come up to
			// 30 seconds after the limit. With timeLimit 60000, retries happen at about 30 s and
			// 60 s. An interruption is logged and the loop keeps going.
			while (doc == null
					&& System.currentTimeMillis() - startTime <= timeLimit) {
				try {
					Thread.sleep(30000L);
				} catch (InterruptedException e) {
					logger.error(e.getMessage());
				}

				doc = page.get();
			}
		}
		// A page loaded by a retry is checked like one loaded at once.
		if (doc == null) {
			logger.info("Failed to login to the machine");
			return loggedIn;
		} else {
			if (!isNewProduct) {
				Elements imgs = doc.getElementsByTag("img");
				// On an older product, any img whose src is exactly the admin icon path sets
				// loggedIn. A page with no img tags at all returns false at once.
				if (imgs.size() > 0) {
					for (int imgNumber = 0; imgNumber < imgs.size(); imgNumber++) {
						String source = imgs.get(imgNumber).attr("src");
						if (source != null
								&& source.equals("/images/header/admin.png")) {
							loggedIn = true;
						}
					}
				} else {
					logger.info("Login Failed1:" + doc);
					return false;
				}
			} else {
				Elements imgs = doc.getElementsByTag("i");
				if (imgs.size() > 0) {
					for (int imgNumber = 0; imgNumber < imgs.size(); imgNumber++) {
						// On a newer product, the class attribute must equal the whole string
						// exactly, so an element with extra or reordered classes does not count.
						String source = imgs.get(imgNumber).attr("class");
						if (source != null
								&& source.equals("xrx-user_admin glyph")) {
							loggedIn = true;
						}
					}
				} else {
					logger.info("Login Failed2:" + doc);
					return false;
				}

			}
		}

		return loggedIn;
	}
}
