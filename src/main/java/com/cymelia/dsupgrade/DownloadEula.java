package com.cymelia.dsupgrade;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import org.apache.log4j.Logger;

/**
 * Downloads the EULA zip for the automatic download into the program's folder.
 */
public class DownloadEula {

	static Logger logger = Logger.getLogger(DownloadEula.class);

	/** Name of the downloaded EULA file, as ConnectKeyUpgrade expects it. */
	public static final String EULA_FILE_NAME = "DMS_EULA_58.zip";

	/** Redirects followed at most for one download. */
	private static final int MAX_REDIRECTS = 5;

	/** Redirects followed so far. */
	private static int redirects = 0;

	public static void setRedirects(int redirects) {
		DownloadEula.redirects = redirects;
	}

	/**
	 * Downloads the EULA from the URL into the folder, following redirects, through the JVM's
	 * proxy settings. With sendProxyCredentials, the credentials of the proxy info are sent to the
	 * proxy. Returns true when the downloaded file is a valid zip.
	 */
	public static boolean getEULAFile(String folderPath, String sourceURL, ProxyServerInfo proxyInfo,
			boolean sendProxyCredentials) {
		File eulaFile = new File(folderPath.replace("%20", " "), EULA_FILE_NAME);
		try {
			String location = sourceURL;
			while (true) {
				HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
				connection.setInstanceFollowRedirects(false);
				if (sendProxyCredentials && proxyInfo != null && proxyInfo.getUserName() != null
						&& !proxyInfo.getUserName().isEmpty()) {
					String token = proxyInfo.getUserName() + ":" + proxyInfo.getPassword();
					connection.setRequestProperty("Proxy-Authorization",
							"Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
				}
				int status = connection.getResponseCode();
				String next = connection.getHeaderField("Location");
				if (status / 100 == 3 && next != null && redirects < MAX_REDIRECTS) {
					redirects++;
					location = new URL(new URL(location), next).toString();
					connection.disconnect();
					continue;
				}
				try (InputStream in = connection.getInputStream()) {
					Files.copy(in, eulaFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				return isZipFileValid(eulaFile);
			}
		} catch (Exception e) {
			logger.error("Got error while downloading the EULA " + e.getMessage());
			return false;
		}
	}

	public static boolean isZipFileValid(File file) {
		return Util.isZipFileValid(file);
	}
}
