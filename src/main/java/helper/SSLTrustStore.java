package helper;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SSLTrustStore {

	private static final String TRUST_STORE_PW = "changeit";
	private static final String CERT_FOLDER = "certs";
	private static final String TRUST_STORE_NAME = "truststoreXerox.jks";
	private static final String TRUST_STORE_ALIAS_NAME = "Xerox_cacert";
	private static final String OPTION_DLG_TITLE = "Trust store not found";
	public static String certsFolderPath = "";
	private static final String OPTION_DLG_MESSAGE = "Please export the Xerox Device Certificate from the MFD WebUI and " 
		+ "store it at\n%1$s\nand then Click OK to select the downloaded server certificate\nThis application will create the Trust store using it\n\nClick Cancel to cancel the operation";
	
	/**
	 * Method to select and use the Certificate for creating Trust store
	 */
	public static boolean EnsureTrustStoreExists() throws Exception {
		String trustStoreName = "";
		String current= getCurrentPath();
		// The certs folder sits under the working directory, so the trust store location depends
		// on where the JVM was started.
		certsFolderPath = current + File.separator + CERT_FOLDER;
		File certsFolder = new File(certsFolderPath);
		String trustStorePath = certsFolderPath + File.separator + TRUST_STORE_NAME;
		File trustStoreFile = new File(trustStorePath);
		
		// create folder if not created..
		if (!certsFolder.exists()) {
			// mkdir creates only the last folder; its parent is the working directory, which
			// already exists.
			boolean isFolderCreated = certsFolder.mkdir();
			if (isFolderCreated == false) {
				System.out.println("failed to create folder for trust store : " + certsFolderPath);
				return false;
			}
			else {
				System.out.println("created folder for trust store : " + certsFolderPath);
			}
		}
		else {
			System.out.println("trust store path : " + certsFolderPath);
		}
		
		if (!trustStoreFile.exists()) {
			// An empty name means the user cancelled, chose no file, or keytool failed. The caller
			// then returns false without setting any properties.
			trustStoreName = GetTrustStoreName();
			if (trustStoreName.equals("")) {
				return false;
			}
		}
		else {
			trustStoreName = trustStorePath;
		}
		// These set JVM-wide properties. They only take effect if set before the default SSL
		// context is first created, so call this before any HTTPS connection.
		System.setProperty("javax.net.ssl.trustStore", trustStoreName);
		System.setProperty("javax.net.ssl.trustStorePassword", SSLTrustStore.TRUST_STORE_PW);
		return true;
	}
	
	/**
	 * Method to let user select the cert and create the trustStore
	 * 
	 * @throws Exception
	 */
	private static String GetTrustStoreName() throws Exception {
		String trustStoreName = "";
		int trustFileSelectorOpt;
		// This reads certsFolderPath, so EnsureTrustStoreExists must have set it first.
		String dlgMessage = String.format(OPTION_DLG_MESSAGE, certsFolderPath);
		trustFileSelectorOpt = JOptionPane.showConfirmDialog(null, dlgMessage, OPTION_DLG_TITLE, JOptionPane.OK_CANCEL_OPTION);
		if (trustFileSelectorOpt == JOptionPane.OK_OPTION) {
			System.out.println("OK selected");
			JFileChooser trustFileSelector = new JFileChooser();
			// select the default path as folder containing cert file
			trustFileSelector.setCurrentDirectory(new File(certsFolderPath));
			trustFileSelectorOpt = trustFileSelector.showDialog(null,"choose Server certificate");
			System.out.println("file option : " + trustFileSelectorOpt);
			File selectedFile = trustFileSelector.getSelectedFile();
			if (trustFileSelectorOpt == JFileChooser.APPROVE_OPTION) {
				System.out.println("selected file : " + selectedFile);
				try {
					String keyStoreCommand = "keytool -import -noprompt -storepass " + TRUST_STORE_PW + " -alias " + TRUST_STORE_ALIAS_NAME + " -file " + "\"" + selectedFile + "\"" + " -keystore " + "\""
							+ certsFolderPath + File.separator + TRUST_STORE_NAME + "\"";
					// pass the arguments separately so paths with spaces or quotes stay single arguments
					String[] keyStoreArgs = { "keytool", "-import", "-noprompt", "-storepass", TRUST_STORE_PW, "-alias", TRUST_STORE_ALIAS_NAME,
							"-file", String.valueOf(selectedFile), "-keystore", certsFolderPath + File.separator + TRUST_STORE_NAME };
					System.out.println("keystore command : \r" + keyStoreCommand);
					// The array form runs keytool without a shell, and keytool must be on the
					// PATH.
					Process process = Runtime.getRuntime().exec(keyStoreArgs);
					int exitValue = process.waitFor();
					Thread.sleep(2000);
					System.out.println("return value from process : " + exitValue);
					// The store path is recorded only when keytool made the store; else the name stays
					// empty, as when no file is chosen.
					if (exitValue == 0) {
						trustStoreName = certsFolderPath + File.separator + TRUST_STORE_NAME;
						System.out.println("created the trust store : " + trustStoreName);
					}
				} catch (Exception e) {
					System.out.println("exception stack : \r" + e.toString());
					// This is rethrown so EnsureTrustStoreExists fails with the cause rather than
					// returning false.
					throw e;
				}
			} else {
				System.out.println("file not selected");
			}
		} else {
			System.out.println("Cancel option selected");
			trustStoreName = "";
		}
		return trustStoreName;
	}
	
	/**
	 * Method to get the current path
	 * 
	 * @throws Exception
	 */
	private static String getCurrentPath() throws Exception
	{
		String current = "";
		try {
			// The canonical path resolves "." to an absolute working directory.
			current = new File(".").getCanonicalPath();
		} catch (Exception e) {
			System.out.println("failed to get current path ");
			throw e;
		}
		return current;
	}
}
