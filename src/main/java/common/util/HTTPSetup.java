package common.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.cymelia.psip.RemoteServicesProxyIF;

import common.util.encode.PasswordAuthenticator;

/**
 * HTTP set-up for the sync host: proxy settings, and the Basic credentials of a device serial
 * (the user is the serial, the password is PasswordAuthenticator.encode(serial)).
 */
public class HTTPSetup {

	/** Serial to answer with, by host. */
	private static final Map<String, String> SERIALS = new ConcurrentHashMap<String, String>();

	/** Realm that the credentials are limited to, by host; no entry means any realm. */
	private static final Map<String, String> REALMS = new ConcurrentHashMap<String, String>();

	private static String proxyUser;

	private static String proxyPassword;

	private HTTPSetup() {
	}

	/**
	 * Sets the JVM's HTTP and HTTPS proxy from PSIP.proxyip and PSIP.proxyport, and its credentials
	 * from http.proxyUser and http.proxyPassword when both are given.
	 */
	public static void setupHTTPProxy(Properties props) {
		String host = props.getProperty("PSIP.proxyip");
		String port = props.getProperty("PSIP.proxyport");
		if (host != null) {
			System.setProperty("http.proxyHost", host);
			System.setProperty("https.proxyHost", host);
		}
		if (port != null) {
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyPort", port);
		}
		String user = props.getProperty("http.proxyUser");
		String password = props.getProperty("http.proxyPassword");
		if (user != null && password != null) {
			System.setProperty("http.proxyUser", user);
			System.setProperty("http.proxyPassword", password);
			proxyUser = user;
			proxyPassword = password;
			installAuthenticator();
		}
	}

	/** Answers requests of the host with the credentials of the serial. */
	public static void addAuthentication(String host, String serial) {
		SERIALS.put(host, serial);
		REALMS.remove(host);
		installAuthenticator();
	}

	/** Answers requests of the host in the realm with the credentials of the serial. */
	public static void addAuthentication(String host, String serial, String realm) {
		SERIALS.put(host, serial);
		REALMS.put(host, realm);
		installAuthenticator();
	}

	/** Answers requests of the host with the credentials of this device's serial, when it is set. */
	public static void addAuthenticationInfo(String host) {
		String serial = System.getProperty(RemoteServicesProxyIF.COM_XEROX_PSIP_DEVICE_SERIAL_PROPERTY);
		if (serial != null) {
			addAuthentication(host, serial);
		}
	}

	/**
	 * Opens the URL with the Basic authorization of the serial and returns the body. A status other
	 * than 2xx ends in an IOException.
	 */
	public static InputStream getSunBasicAuthorization(URL url, String serial) throws IOException {
		String token;
		try {
			token = serial + ":" + PasswordAuthenticator.encode(serial);
		} catch (Exception e) {
			throw new IOException("Cannot encode the credentials of " + serial, e);
		}
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
		return connection.getInputStream();
	}

	private static void installAuthenticator() {
		Authenticator.setDefault(new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				if (getRequestorType() == RequestorType.PROXY) {
					return proxyUser == null ? null : new PasswordAuthentication(proxyUser, proxyPassword.toCharArray());
				}
				String serial = SERIALS.get(getRequestingHost());
				String realm = REALMS.get(getRequestingHost());
				if (serial == null || (realm != null && !realm.equals(getRequestingPrompt()))) {
					return null;
				}
				try {
					return new PasswordAuthentication(serial, PasswordAuthenticator.encode(serial).toCharArray());
				} catch (Exception e) {
					return null;
				}
			}
		});
	}
}
