package com.cymelia.dsupgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;

/**
 * Checks the root certificate that is installed on older models before it is uploaded.
 */
public class CalculateSHA256Example {

	static Logger logger = Logger.getLogger(CalculateSHA256Example.class);

	/** SHA-256 fingerprint of the COMODO RSA Certification Authority root certificate. */
	public static final String ROOT_CERT_SHA256 =
			"52:F0:E1:C4:E5:8E:C6:29:29:1B:60:31:7F:07:46:71:B8:5D:7E:A8:0D:5B:07:27:34:63:53:4B:32:B4:02:34";

	/**
	 * True when the file at the path (DER or PEM) is the root certificate the program installs,
	 * judged by the SHA-256 fingerprint of its DER encoding; false for any other or a missing file.
	 */
	public static boolean isValidToADD(String path) {
		File file = new File(path.replace("%20", " "));
		try (InputStream in = new FileInputStream(file)) {
			X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(in);
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
			StringBuilder fingerprint = new StringBuilder();
			for (byte b : digest) {
				if (fingerprint.length() > 0) {
					fingerprint.append(':');
				}
				fingerprint.append(String.format("%02X", b));
			}
			return ROOT_CERT_SHA256.equals(fingerprint.toString());
		} catch (Exception e) {
			logger.error("Certificate check failed for " + file + ": " + e.getMessage());
			return false;
		}
	}
}
