/*
 * Re-checks one device after its address or credentials are edited in a popup, on a SwingWorker
 * background thread. doInBackground copies the popup fields into the device info and the row
 * panel, swaps the old Upgrade entry for a new one keyed by the new address, then builds curl
 * command strings and hands them in turn to a GetCertificatesWithLogin executor built around the
 * same panel. After each call the method reads model, version, login, remote-service and data-push
 * values back from that panel, and those values decide which command runs next and which status
 * the row finally shows. The private builders return request variants chosen by an open-access
 * flag and a model code.
 */
package com.cymelia.dsupgrade;

import java.awt.Cursor;
import java.io.File;
import java.util.Base64;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * The worker returns nothing; every result is a side effect on the panel, the device info, the
 * Upgrade list held by ckupgrade, and the cursor and Next button of ckupgrade.
 */
public class EditDeviceWorker extends SwingWorker<Void, Void> {

	private ConnectKeyUpgrade ckupgrade;
	private IPAddressBodyPanel ipBodyPanel;
	private EditDevicePopup editDevicePopup;
	private static Logger logger = Logger.getLogger(EditDeviceWorker.class);

	/**
	 * Keeps the three references as given. The popup supplies the edited values, the panel is the
	 * row being refreshed, and ckupgrade owns the upgrade list, the jar location used in every
	 * path, the cursor and the Next button.
	 */
	public EditDeviceWorker (ConnectKeyUpgrade ckupgrade, IPAddressBodyPanel ipBodyPanel, EditDevicePopup editDevicePopup) {
		this.ckupgrade = ckupgrade;
		this.ipBodyPanel = ipBodyPanel;
		this.editDevicePopup = editDevicePopup;
	}

	@Override
	protected Void doInBackground() {

		// The wait cursor stays set until one of the two exits, which both reset it to null and
		// unlock Next.
		ckupgrade.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Host and user name are trimmed but the password is taken as typed, so leading or
		// trailing spaces stay part of it.
		String ipOrHost = editDevicePopup.getIpOrHostNameField().getText().trim();
		String userName = editDevicePopup.getUsernameField().getText().trim();
		String password = new String(editDevicePopup.getPasswordField().getPassword());
		String ipWithOutColon = GetCertificatesWithLogin.escapeSpaces(ipOrHost.replace(":", "-"));

		editDevicePopup.getIpAddressOrHostNameSB().append(ipOrHost);

		// The old entry must be looked up before the next line overwrites the stored address;
		// after that the lookup would use the new address.
		Upgrade upgradeOld = ckupgrade.getUpgradeByIp(editDevicePopup.getDeviceInfo().getIpOrHostname());
		editDevicePopup.getDeviceInfo().setIpOrHostname(ipOrHost);
		editDevicePopup.getDeviceInfo().setUsername(userName);
		editDevicePopup.getDeviceInfo().setPassword(password);
		ipBodyPanel.setIpOrHostNameLabelText(ipOrHost);
		ipBodyPanel.setIpAddress(ipOrHost);

		// getBytes uses the platform default charset, so the Base64 text of a non-ASCII name or
		// password depends on that charset.
		String encodedname = Base64.getEncoder().encodeToString(userName.getBytes());
		String encodedpwd = Base64.getEncoder().encodeToString(password.getBytes());

		// The replacement Upgrade is keyed by the new address; it is the object whose login status
		// is set on every later outcome.
		Upgrade currentUpgrade = new Upgrade(editDevicePopup.getDeviceInfo().getIpOrHostname());
		ckupgrade.removeUpgrade(upgradeOld);
		ckupgrade.addUpgrade(currentUpgrade);
		ckupgrade.resetIndexLabels();
		ipBodyPanel.setPrimeLinkDevice(false);
		ipBodyPanel.setNextWaveOne(false);
		ipBodyPanel.setModelName("");
		ipBodyPanel.setDeviceSystemVersion("");

		upgradeOld.setAddresses(ipOrHost);
		ckupgrade.addToDeviceList(ipBodyPanel);
		// The values go into curl command lines.
		ipOrHost = GetCertificatesWithLogin.escapeSpaces(ipOrHost);
		String commandUserName = GetCertificatesWithLogin.escapeSpaces(userName);
		String commandPassword = GetCertificatesWithLogin.escapeSpaces(password);

		// Sends the session cookies with -b and stores updates with -c in the same per-address
		// file, and posts the SOAP body file found next to the jar to the authenticated
		// certificate path; -k skips TLS checks and both timeouts cap the request at 40 seconds.
		String getRootCertificates = GetCertificatesWithLogin.CURL_ABS_PATH
								+ " --connect-timeout 40 --max-time 40"
								+ " -k"
								+ " -b " + ckupgrade.getJarLocation() + File.separator
								+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -c "
								+ ckupgrade.getJarLocation() + File.separator
								+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " http://"
								+ ipOrHost + "/ssm/Management/CertificateManagement " + "-HContent-Type:text/xml;charset=utf-8"
								+ " -HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert"
								+ "#GetCertificate' " +  "--data @" + ckupgrade.getJarLocation() + File.separator
								+ "get_root_ca_cert_list_soap.xml";

		// Identical to the root request except for the SOAP body file, so both certificate calls
		// share one cookie file and session.
		String getIntermediateCertificates = GetCertificatesWithLogin.CURL_ABS_PATH
								+ " --connect-timeout 40 --max-time 40"
								+ " -k"
								+ " -b " + ckupgrade.getJarLocation() + File.separator
								+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -c "
								+ ckupgrade.getJarLocation() + File.separator
								+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " http://"
								+ ipOrHost + "/ssm/Management/CertificateManagement " + "-HContent-Type:text/xml;charset=utf-8"
								+ " -HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert"
								+ "#GetCertificate' " +  "--data @" + ckupgrade.getJarLocation() + File.separator
								+ "get_int_ca_cert_list_soap.xml";

		// Model and serial are asked on the Anonymous path without sending cookies; -c only writes
		// whatever cookies the device sets into the per-address file.
		String getModelNumber = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -c " + ckupgrade.getJarLocation()
                                + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -k http://" + ipOrHost
                                + "/ssm/Management/Anonymous/StatusConfig " + "-HContent-Type:\"text/xml;charset=utf-8\" "
                                + "-HsoapAction:\"http://www.fujixerox.co.jp/2014/08/ssm/management/statusConfig#GetAttribute\" " + "--data @"
                                + ckupgrade.getJarLocation() + File.separator + "get_machine_model_serial_no_soap.xml";
		// Same anonymous request shape as the model query, differing only in the SOAP body file.
		String getVersionNumber = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -c " + ckupgrade.getJarLocation()
                                + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -k" + " http://" + ipOrHost
                                + "/ssm/Management/Anonymous/StatusConfig " + "-HContent-Type:\"text/xml;charset=utf-8\" "
                                + "-HsoapAction:\"http://www.fujixerox.co.jp/2014/08/ssm/management/statusConfig#GetAttribute\" " + "--data @"
                                + ckupgrade.getJarLocation() + File.separator + "get_current_version_soap.xml";

		GetCertificatesWithLogin commandExecutor = new GetCertificatesWithLogin(ipBodyPanel);

		commandExecutor.setIsloginRetried(false);
		// The panel keeps the model command string before it runs.
		ipBodyPanel.setModelNumberCommand(getModelNumber);
		commandExecutor.excuteCurlCommand(getModelNumber);
		commandExecutor.setIsloginRetried(false);
		if((!ipBodyPanel.getModelName().isEmpty()) || (!ipBodyPanel.getSerialNumber().isEmpty())){
			commandExecutor.excuteCurlCommand(getVersionNumber);
			commandExecutor.setIsloginRetried(false);
		} 

		//NextWave encodes the username if the SA account username contains '\' character.
		//But for Surge, the username is sent unencoded if version < 21
		logger.info(ipBodyPanel.getIpAddress() + " Is NextWave1.0:" +ipBodyPanel.isNextWaveOne());
        logger.info(ipBodyPanel.getIpAddress() + " Is Surge:" +ipBodyPanel.isSurgeDevice());
		// Picks the plain, space-escaped user name instead of Base64. For a Surge device, version
		// "3.20.1" splits to "20", and 20 < 21 selects the plain name; "3.21.0" gives 21 and keeps
		// Base64. A NextWave model whose name contains B610DN also keeps Base64.
		if((ipBodyPanel.isNextWaveOne() && !ipBodyPanel.getModelName().contains("B610DN")) // if device is NextWave 1.0 and not B610/DN
				|| (ipBodyPanel.isSurgeDevice() && ipBodyPanel.getDeviceSystemVersion().matches("\\d+\\.\\d+.*") && (Integer.parseInt(ipBodyPanel.getDeviceSystemVersion().split("\\.")[1]) < 21)) // if device is Surge and version less than 21
		){
			// username is not encoded
			encodedname = commandUserName;
		}
		
		String loginCheck = null;		
		if (ipBodyPanel.isPrimeLinkDevice()) {
			// PrimeLink doesn't need a separate login request
			System.out.println("<<<< No login request required for PrimeLink >>>>");
			commandExecutor.setIsloginRetried(true);
		} else {
			// The login posts NAME and PSW to LOGIN.cmd and writes the session cookie with -c into
			// the per-address file that the certificate and status requests later read with -b, so
			// this login has to come before them.
			loginCheck = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -c " + ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -k http://" + ipOrHost + "/LOGIN.cmd "
					+ "--data-urlencode NAME=" + encodedname + " --data-urlencode PSW="+ encodedpwd +" -e http://"+ipOrHost+"/home ";
		}

		System.out.println("**** isOpenAccessCheckBoxSelected?" + ipBodyPanel.isOpenAccessCheckBoxSelected());
		System.out.println("********LoginCheck**************");

		// Form login is skipped both for PrimeLink devices and when the open-access box is ticked;
		// in the open-access case no login request is sent at all.
		if (!ipBodyPanel.isPrimeLinkDevice() && !ipBodyPanel.isOpenAccessCheckBoxSelected()) {

			commandExecutor.setIsloginRetried(false);
			ipBodyPanel.setLoginCommand(loginCheck);

			commandExecutor.excuteCurlCommand(loginCheck, false);
			System.out.println("Edit Device Is Nextware 1.0? "+ipBodyPanel.isNextWaveOne()+" Login state== "+ipBodyPanel.isLoginSuccess());

			// This block is to repeat the login attempt with encoded username in case of next wave 1.0.
			// As the next wave 1.0 encodes the user name only when it has domain as part of username. 
			// i.e. if SA account is xyz\Administrator , then only it is encoded.
			// in other scenarios its without encoding.  
			if((ipBodyPanel.isNextWaveOne()) && !(ipBodyPanel.isLoginSuccess())) {
					System.out.println("Trying with encoded username ....");
					encodedname = Base64.getEncoder().encodeToString(userName.getBytes());
					loginCheck = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -c " + ckupgrade.getJarLocation() + File.separator
							+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -k http://" + ipOrHost + "/LOGIN.cmd "
							+ "--data-urlencode NAME=" + encodedname + " --data-urlencode PSW="+ encodedpwd +" -e http://"+ipOrHost+"/home ";
					commandExecutor.setIsloginRetried(false);
					ipBodyPanel.setLoginCommand(loginCheck);

					commandExecutor.excuteCurlCommand(loginCheck, false);
			}			    
		} else if (ipBodyPanel.isPrimeLinkDevice())  {
			// Uses HTTP basic auth with the space-escaped raw credentials against prop.htm; -i
			// includes the response headers in the output.
			loginCheck = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -i -c " + ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -k -u "+commandUserName+":"+commandPassword+" http://" + ipOrHost + "/prop.htm ";	
			commandExecutor.setIsloginRetried(false);
			ipBodyPanel.setLoginCommand(loginCheck);
			commandExecutor.executeLoginCurlCommandforPrimeLine(loginCheck);
		}
		
		commandExecutor.setIsloginRetried(false);

		if (ipBodyPanel.isOpenAccessCheckBoxSelected() || ipBodyPanel.isLoginSuccess()) {
	
			//Set the command to check the remote service status. Depends on if Device is a PrimeLink or Open Access device
			if (!ipBodyPanel.isPrimeLinkDevice()) {
	
				// Model 1 with open access off takes the cookie branch of getRemoteServiceScript,
				// so the credentials passed here are unused; with open access on they go into -u.
				String remoteService = getRemoteServiceScript(1, ipOrHost, encodedname, encodedpwd, ipBodyPanel.isOpenAccessCheckBoxSelected());
	
				commandExecutor.excuteCurlCommand(remoteService, true, true);
				System.out.print("RemoteServiceEnabled "+ipOrHost+" "+ ipBodyPanel.isRemoteServiceEnabled() +" LastDatapushSuccessed :" + ipBodyPanel.isLastDataPushSuccess());
				commandExecutor.setIsloginRetried(false);
	
			} else {
	
				// Model 3 sends the escaped plain credentials as basic auth, matching the
				// PrimeLink login.
				String remoteService = getRemoteServiceScript(3, ipOrHost, commandUserName, commandPassword, ipBodyPanel.isOpenAccessCheckBoxSelected());
	
				commandExecutor.excuteCurlCommand(remoteService, true, true);
				System.out.print("RemoteServiceEnabled for "+ipOrHost+" "+ ipBodyPanel.isRemoteServiceEnabled() +" LastDatapushSuccessed :" + ipBodyPanel.isLastDataPushSuccess());
				commandExecutor.setIsloginRetried(false);
	
			}
	
			// Remote service off still counts as a good login with a green checkmark, but the
			// device is shown as not connected and no certificates are fetched.
			if(ipBodyPanel.isRemoteServiceEnabled() == false) {
				ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_DirectUploadNotEnabled"));
				ipBodyPanel.setLoginStatus(true);
				currentUpgrade.setLoginStatus(true);
				ipBodyPanel.setDeviceConnectedLabel(false);
				ipBodyPanel.getStatusIconLabel().setForeground(XeroxColorPalette.GREEN_ACCENT.getColor());
				ipBodyPanel.getStatusIconLabel().setText(XeroxGlyph.CHECKMARK.toGlyphString());
				// The early return skips the cleanup at the end, so the cursor and Next button are
				// handled here too.
				ckupgrade.setCursor(null);
				ckupgrade.unlockNextButton();
				return null;
			} else {
				// Three certificate routes: PrimeLink with basic auth, a logged-in device using
				// the cookie requests built above, or open access on the Anonymous path.
				if(ipBodyPanel.isPrimeLinkDevice() && !ipBodyPanel.isOpenAccessCheckBoxSelected()) {
					commandExecutor.excuteCurlCommand(getRootCertificateScript(3, ipOrHost, commandUserName, commandPassword, false), true);
					commandExecutor.setIsloginRetried(false);
					commandExecutor.excuteCurlCommand(getIntermediateCertificatesScript(3, ipOrHost, commandUserName, commandPassword, false), true);
	
				} else if (!ipBodyPanel.isOpenAccessCheckBoxSelected()){
					commandExecutor.excuteCurlCommand(getRootCertificates, true);
					commandExecutor.setIsloginRetried(false);
					commandExecutor.excuteCurlCommand(getIntermediateCertificates, true);
	
				} else {
					//Open Access Script
					getRootCertificates = GetCertificatesWithLogin.CURL_ABS_PATH
								+ " --connect-timeout 40 --max-time 40"
								+ " -k"
								+ " -b " + ckupgrade.getJarLocation() + File.separator
								+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -c "
								+ ckupgrade.getJarLocation() + File.separator
								+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " http://"
								+ ipOrHost + "/ssm/Management/Anonymous/CertificateManagement " + "-HContent-Type:text/xml;charset=utf-8"
								+ " -HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert"
								+ "#GetCertificate' " +  "--data @" + ckupgrade.getJarLocation() + File.separator
								+ "get_root_ca_cert_list_soap.xml";
	
					getIntermediateCertificates = GetCertificatesWithLogin.CURL_ABS_PATH
								+ " --connect-timeout 40 --max-time 40"
								+ " -k"
								+ " -b " + ckupgrade.getJarLocation() + File.separator
								+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -c "
								+ ckupgrade.getJarLocation() + File.separator
								+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " http://"
								+ ipOrHost + "/ssm/Management/Anonymous/CertificateManagement " + "-HContent-Type:text/xml;charset=utf-8"
								+ " -HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert"
								+ "#GetCertificate' " +  "--data @" + ckupgrade.getJarLocation() + File.separator
								+ "get_int_ca_cert_list_soap.xml";

					commandExecutor.excuteCurlCommand(getRootCertificates, true);
					commandExecutor.excuteCurlCommand(getIntermediateCertificates, true);
				}
			}
	
			// A non-empty invalid-certificate list is only printed; it does not change the status
			// set below.
			if(ipBodyPanel.getInvalidCertificatesList().size() != 0)
				{
					System.out.println("Missing Certificates in :::"+ipOrHost);
					System.out.println(ipBodyPanel.getInvalidCertificatesList());
				}

			// The data-push result alone decides between connected and remediation required; login
			// status is true on both sides.
			if (ipBodyPanel.isLastDataPushSuccess()) {
				ipBodyPanel.setLoginStatus(true);
				currentUpgrade.setLoginStatus(true);
				ipBodyPanel.setDeviceConnectedLabel(true);
				ipBodyPanel.setRemediationRequired(false);
			} else {
				logger.info("This Device version is not supported by UpgradeTool");
				ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_InvalidDeviceVersion"));
				currentUpgrade.setLoginStatus(true);
				ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_InvalidDeviceVersion"));
				ipBodyPanel.setLoginStatus(true);
				ipBodyPanel.setDeviceConnectedLabel(false);
				ipBodyPanel.setRemediationRequired(true);
			}
		} else {
	
			if(!ipBodyPanel.getDeviceSystemVersion().isEmpty() || !ipBodyPanel.getModelName().isEmpty()) {
				ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_LoginFailed"));
				currentUpgrade.setLoginStatus(false);
				ipBodyPanel.setLoginStatus(false);
				ipBodyPanel.setDeviceConnectedLabel(false);

			} else {
				ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_NoDeviceFound"));
				currentUpgrade.setLoginStatus(false);
				ipBodyPanel.setLoginStatus(false);
				ipBodyPanel.setDeviceConnectedLabel(false);
			}
	
		}
	
		ckupgrade.setCursor(null);
		ckupgrade.unlockNextButton();
	
		return null;
	}
	

	private String getLoginScript(int model, String ip, String userName, String password) {
		String ipWithOutColon = ip.replace(":", "-");
		String loginCheckRequest;

		if (model == 3) {
			// PrimeLink
			// Encoding is not needed for PrimeLink device
			loginCheckRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k -u "+ userName +":"+ password +" http://"+ip+"/prop.htm ";
			System.out.println("login script for PrimeLink created");
		} else {
			// NextWave
			loginCheckRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -c " + ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -k http://" + ip + "/LOGIN.cmd "
					+ "--data-urlencode NAME=" + userName + " --data-urlencode PSW=" + password + " -e http://"+ip+"/home ";
		}

		return loginCheckRequest;
	}


	/**
	 * The open-access flag is checked first and wins over the model code; model 3 uses basic auth
	 * with no cookie file, and any other model relies on the cookie file written by the login.
	 */
	private String getRootCertificateScript(int model, String ip, String userName, String password, boolean openAccessEnabled) {
		String ipWithOutColon = ip.replace(":", "-");
		String getRootCertificatesRequest;

		if(openAccessEnabled) {
			getRootCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH
					+ " --connect-timeout 40 --max-time 40"
					+ " -k"
					+ " -b " + ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -c "
					+ ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " http://"
					+ ip + "/ssm/Management/Anonymous/CertificateManagement " + "-HContent-Type:text/xml;charset=utf-8"
					+ " -HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert"
					+ "#GetCertificate' " +  "--data @" + ckupgrade.getJarLocation() + File.separator
					+ "get_root_ca_cert_list_soap.xml";

		} else if (model == 3) {
			//PrimeLink Script
			getRootCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH
					 		+ " --connect-timeout 40 --max-time 40"
							+ " -s -k "
							+ "-u "+userName+":"+password+" "
							+ "http://"+ip+"/ssm/Management/CertificateManagement "
							+ "-HContent-Type:text/xml;charset=utf-8"
							+ " -HsoapAction:http://www.fujixerox.co.jp/2014/08/ssm/management/cert"
							+ "#GetCertificate "
							+ "--data @"+ckupgrade.getJarLocation() + File.separator
							+ "get_root_ca_cert_list_soap.xml";

			System.out.println("<<<< getRootCertificatesRequest script for PrimeLink created >>>>");

		} else {
			getRootCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH
					+ " --connect-timeout 40 --max-time 40"
					+ " -k"
					+ " -b " + ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -c "
					+ ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " http://"
					+ ip + "/ssm/Management/CertificateManagement " + "-HContent-Type:text/xml;charset=utf-8"
					+ " -HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert"
					+ "#GetCertificate' " +  "--data @" + ckupgrade.getJarLocation() + File.separator
					+ "get_root_ca_cert_list_soap.xml";
		}

		return getRootCertificatesRequest;
	}

	/**
	 * Same three-way choice and order as getRootCertificateScript, differing only in the SOAP body
	 * file for intermediate certificates.
	 */
	private String getIntermediateCertificatesScript(int model, String ip, String userName, String password, boolean openAccessEnabled) {

		String ipWithOutColon = ip.replace(":", "-");
		String getIntermediateCertificatesRequest;
		if(openAccessEnabled) {
			getIntermediateCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH
					+ " --connect-timeout 40 --max-time 40"
					+ " -k"
					+ " -b " + ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -c "
					+ ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " http://"
					+ ip + "/ssm/Management/Anonymous/CertificateManagement " + "-HContent-Type:text/xml;charset=utf-8"
					+ " -HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert"
					+ "#GetCertificate' " +  "--data @" + ckupgrade.getJarLocation() + File.separator
					+ "get_int_ca_cert_list_soap.xml";
		}else if (model== 3) {
			//PrimeLink Script
			getIntermediateCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH
					 		+ " --connect-timeout 40 --max-time 40"
							+ " -s -k "
							+ "-u "+userName+":"+password+" "
							+ "http://"+ip+"/ssm/Management/CertificateManagement "
							+ "-HContent-Type:text/xml;charset=utf-8"
							+ " -HsoapAction:http://www.fujixerox.co.jp/2014/08/ssm/management/cert"
							+ "#GetCertificate "
							+ "--data @"+ckupgrade.getJarLocation() + File.separator
							+ "get_int_ca_cert_list_soap.xml";

			System.out.println("<<<<  PrimeLink getIntermediateCertificatesRequestScript created >>>>");
		}else {
			 getIntermediateCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH
					+ " --connect-timeout 40 --max-time 40"
					+ " -k"
					+ " -b " + ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -c "
					+ ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " http://"
					+ ip + "/ssm/Management/CertificateManagement " + "-HContent-Type:text/xml;charset=utf-8"
					+ " -HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert"
					+ "#GetCertificate' " +  "--data @" + ckupgrade.getJarLocation() + File.separator
					+ "get_int_ca_cert_list_soap.xml";
        }

		return getIntermediateCertificatesRequest;
	}

	/**
	 * Open access is checked first; unlike the certificate builders, its request still sends the
	 * given credentials with -u while calling the Anonymous status path.
	 */
	private String getRemoteServiceScript(int model, String ip, String userName, String password, boolean openAccessEnabled) {

		// Every branch below assigns the request, so the empty start value is never returned.
		String remoteServiceRequest = "";
		String ipWithOutColon = ip.replace(":", "-");

		if (openAccessEnabled) {

			remoteServiceRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40"
					+ " -s -k "
					+ "-u "+userName+":"+password+" "
					+ "http://"+ip+"/ssm/Management/Anonymous/StatusConfig "
					+ "-HContent-Type:text/xml;charset=utf-8"
					+ " -HsoapAction:http://www.fujixerox.co.jp/2014/08/ssm/management/statusConfig#GetAttribute "
					+ "--data @" + ckupgrade.getJarLocation() + File.separator
					+ "get_data_push_status_soap.xml";

			System.out.print("OpenAccess Script for getRemoteServiceScript ::");

		} else if (model == 3) {

			System.out.print("PrimeLink Script for getRemoteServiceScript ::");
			remoteServiceRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40"
					+ " -s -k "
					+ "-u "+userName+":"+password+" "
					+ "http://"+ip+"/ssm/Management/StatusConfig "
					+ "-HContent-Type:text/xml;charset=utf-8"
					+ " -HsoapAction:http://www.fujixerox.co.jp/2014/08/ssm/management/statusConfig#GetAttribute "
					+ "--data @" + ckupgrade.getJarLocation() + File.separator
					+ "get_data_push_status_soap.xml";

		} else {
			// The cookie-based request ignores userName and password and adds -v for verbose curl
			// output.
			remoteServiceRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40"
					+ " -v -k"
					+ " -b " + ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " -c "
					+ ckupgrade.getJarLocation() + File.separator
					+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt" + " http://"
					+ ip + "/ssm/Management/StatusConfig "
					+ "-HContent-Type:text/xml;charset=utf-8"
					+ " -HsoapAction:http://www.fujixerox.co.jp/2014/08/ssm/management/statusConfig#GetAttribute "
					+ "--data @" + ckupgrade.getJarLocation() + File.separator
					+ "get_data_push_status_soap.xml";

			System.out.print("Nextwave Script for getRemoteServiceScript ::"+remoteServiceRequest);

		}
		// The string is only built here; the caller runs it through the executor.
		return remoteServiceRequest;
	}

}
