/*
 * Adds one device to the tool's list and probes it by running curl command lines, off the Swing
 * event thread. doInBackground reads the host, user name and password from the popup and registers
 * the panel and an Upgrade with the main window. It then asks the device for its model and
 * version, logs in unless open access is chosen, checks whether remote data push is enabled, and
 * fetches the root and intermediate certificates. Every command runs through one
 * GetCertificatesWithLogin built on the panel, and the values read back from that panel after each
 * run pick the next step and the final status. The cookie file written by the login command is
 * sent by the later status and certificate commands, so the login has to come first.
 */
package com.cymelia.dsupgrade;

import java.awt.Cursor;
import java.io.File;
import java.util.Base64;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Runs the whole check for one device as a single background task with no result value; all
 * outcomes are left on the panel, the Upgrade and the main window instead.
 */
public class AddDeviceWorker extends SwingWorker<Void, Void> {

	/**
	 * Main window: supplies the jar folder for file paths and the device list, and owns the cursor
	 * and the Next button that are released at the end.
	 */
	private ConnectKeyUpgrade ckupgrade;
	/**
	 * Panel for this device; the command executor writes what it reads from the device here, and
	 * this class reads it back to choose the next step.
	 */
	private IPAddressBodyPanel ipBodyPanel;
	/**
	 * Source of the entered host, user name and password, and holder of the device info record
	 * that this worker fills.
	 */
	private AddDevicePopup popup;
	private static Logger logger = Logger.getLogger(AddDeviceWorker.class);

	/**
	 * The three objects are shared with the caller and used from the background thread; nothing is
	 * copied.
	 */
	public AddDeviceWorker(ConnectKeyUpgrade ckupgrade, IPAddressBodyPanel ipBodyPanel, AddDevicePopup popup) {
		this.ckupgrade = ckupgrade;
		this.ipBodyPanel = ipBodyPanel;
		this.popup = popup;
	}

	/** A check that ended in an exception gives the window back to the user, as a finished one does. */
	@Override
	protected void done() {
		// get() rethrows any exception from doInBackground wrapped in ExecutionException. A normal
		// run has already reset the cursor and unlocked Next itself, so this catch is the only
		// place those steps happen after a failure.
		try {
			get();
		} catch (InterruptedException | ExecutionException e) {
			logger.error("Device check failed: " + e.getMessage(), e);
			ckupgrade.setCursor(null);
			ckupgrade.unlockNextButton();
		}
	}

	/**
	 * Steps run in a fixed order: read input, register the device, build the commands, query model
	 * and version anonymously, log in, check remote service, then fetch certificates. Every normal
	 * path, including the early return, resets the cursor and unlocks Next before returning null.
	 */
	@Override
	protected Void doInBackground() {

		// The busy cursor stays until one of the exits below sets it back to null.
		ckupgrade.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String ipOrHost = popup.getIpOrHostNameField().getText().trim();
		String userName = popup.getUsernameField().getText().trim();
		// Password text is taken untrimmed, unlike the host and user name.
		String password = new String(popup.getPasswordField().getPassword());
		String ipWithOutColon = GetCertificatesWithLogin.escapeSpaces(ipOrHost.replace(":", "-"));
		// Base64 of the default-charset bytes; for example "admin" becomes "YWRtaW4=". The login
		// uses this form unless the model check below switches to the plain name.
		String encodedname = Base64.getEncoder().encodeToString(userName.getBytes());
		String encodedpwd = Base64.getEncoder().encodeToString(password.getBytes());
		popup.getIpAddressOrHostNameSB().append(ipOrHost);
		popup.getDeviceInfo().setIpOrHostname(ipOrHost);
		popup.getDeviceInfo().setUsername(userName);
		// The device info keeps the trimmed password, while the login commands are built from the
		// untrimmed one.
		popup.getDeviceInfo().setPassword(password.trim());
		ipBodyPanel.setIpOrHostNameLabelText(ipOrHost);
		ipBodyPanel.setIpAddress(ipOrHost);
		// The panel joins the device list before any check runs, so a device that later fails
		// still appears, with its failure text set at the end.
		ckupgrade.addToDeviceList(ipBodyPanel);

		// One Upgrade per device, keyed by the host as typed; its login status is set by whichever
		// branch ends the check.
		Upgrade upgrade = new Upgrade(popup.getDeviceInfo().getIpOrHostname());
		ckupgrade.addUpgrade(upgrade);		
		// The values go into curl command lines.
		ipOrHost = GetCertificatesWithLogin.escapeSpaces(ipOrHost);
		String commandUserName = GetCertificatesWithLogin.escapeSpaces(userName);
		String commandPassword = GetCertificatesWithLogin.escapeSpaces(password);
		
		// root certificates
		// TODO Hardocoded Path for .xml files
		String getRootCertificates = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k " + "-b "
				+ ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
				+ "_cookies.txt " + "-c " + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
				+ ipWithOutColon + "_cookies.txt " + "http://" + ipOrHost
				+ "/ssm/Management/CertificateManagement " + "-HContent-Type:text/xml;charset=utf-8 "
				+ "-HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate' " + "--data @"
				+ ckupgrade.getJarLocation() + File.separator + "get_root_ca_cert_list_soap.xml";
		// intermediate certificates
		// TODO Hardocoded Path for .xml files
		String getIntermediateCertificates = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k " + "-b "
				+ ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
				+ "_cookies.txt " + "-c " + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
				+ ipWithOutColon + "_cookies.txt " + "http://" + ipOrHost
				+ "/ssm/Management/CertificateManagement " + "-HContent-Type:text/xml;charset=utf-8 "
				+ "-HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate' " + "--data @"
				+ ckupgrade.getJarLocation() + File.separator + "get_int_ca_cert_list_soap.xml";

		// model number
		String getModelNumber = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40  -c " + ckupgrade.getJarLocation()
				+ File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -k " + "http://"
				+ ipOrHost + "/ssm/Management/Anonymous/StatusConfig "
				+ "-HContent-Type:\"text/xml;charset=utf-8\" "
				+ "-HsoapAction:\"http://www.fujixerox.co.jp/2014/08/ssm/management/statusConfig#GetAttribute\" "
				+ "--data @" + ckupgrade.getJarLocation() + File.separator
				+ "get_machine_model_serial_no_soap.xml";
		// Device version Number
		String getVersionNumber = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40  -c " + ckupgrade.getJarLocation()
				+ File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -k " + "http://"
				+ ipOrHost + "/ssm/Management/Anonymous/StatusConfig "
				+ "-HContent-Type:\"text/xml;charset=utf-8\" "
				+ "-HsoapAction:\"http://www.fujixerox.co.jp/2014/08/ssm/management/statusConfig#GetAttribute\" "
				+ "--data @" + ckupgrade.getJarLocation() + File.separator + "get_current_version_soap.xml";

		// One executor for all commands of this device; it is handed the panel so that what each
		// command returns ends up there.
		GetCertificatesWithLogin commandExecutor = new GetCertificatesWithLogin(ipBodyPanel);

//		Using 'Anonymous page' to get mode number
		System.out.println("File.pathSeparator " + File.pathSeparator);
		System.out.println("<<<<< getModelNumber script $>>>>>> " + getModelNumber);
		logger.info("<<<<< getModelNumber script $>>>>>> " + getModelNumber);
		// The model request goes to the anonymous status page, so it needs no login and runs
		// first; the panel keeps the command line.
		ipBodyPanel.setModelNumberCommand(getModelNumber);
		commandExecutor.excuteCurlCommand(getModelNumber);
		// The retry flag is cleared after each command so that the next command starts from a
		// fresh state.
		commandExecutor.setIsloginRetried(false);

		// The version is asked for only when the device gave a model name or a serial number, that
		// is when it answered at all.
		if(!(ipBodyPanel.getModelName().isEmpty())||!(ipBodyPanel.getSerialNumber().isEmpty())) {
			commandExecutor.excuteCurlCommand(getVersionNumber);
			commandExecutor.setIsloginRetried(false);
		}

		logger.info(ipBodyPanel.getIpAddress()+" Model name:: "+ipBodyPanel.getModelName());
		logger.info(ipBodyPanel.getIpAddress()+" Version::"+ipBodyPanel.getDeviceSystemVersion());
		logger.info(ipBodyPanel.getIpAddress()+" Is NextWave1.0:"+ipBodyPanel.isNextWaveOne());
		logger.info(ipBodyPanel.getIpAddress()+" Is Surge:"+ipBodyPanel.isSurgeDevice());
									
		// Chooses the plain escaped user name over Base64 for some devices. Example: a device
		// flagged by isSurgeDevice with version "1.20.3" matches the pattern, its second part is
		// 20, and 20 < 21 selects the plain name; "1.21" would keep Base64. The regex check comes
		// first so parseInt never sees a version without a dotted number.
		if((ipBodyPanel.isNextWaveOne() && !(ipBodyPanel.getModelName().contains("B610DN"))) ||
				(ipBodyPanel.isSurgeDevice() && ipBodyPanel.getDeviceSystemVersion().matches("\\d+\\.\\d+.*") && Integer.parseInt(ipBodyPanel.getDeviceSystemVersion().split("\\.")[1])<21)) {
			encodedname=commandUserName;
		}

		// Stays null on the branch with no separate login; it is only used on paths where it has
		// been assigned.
		String loginCheck = null;
		if (ipBodyPanel.isPrimeLinkDevice()) { // there is no separate login for PrimeLink.
			System.out.println("<<<< No login request required for PrimeLink >>>>");
			// The flag is set to true here and cleared again before any later command runs.
			commandExecutor.setIsloginRetried(true);
		} else {
			logger.info("device with plain UN**************************");
			loginCheck = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -c "
					// TODO Hardocoded Path for tmp folder
					+ ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
					+ "_cookies.txt -k " + "http://" + ipOrHost + "/LOGIN.cmd --data-urlencode NAME="
					+ encodedname + " --data-urlencode PSW=" + encodedpwd + " -e http://" + ipOrHost
					+ "/home ";
		}
		System.out.println("**** isOpenAccessCheckBoxSelected?" + ipBodyPanel.isOpenAccessCheckBoxSelected());
		System.out.println("********   LoginCheck Start   **************");

		// Form login through /LOGIN.cmd happens only for devices that use it and only when open
		// access is not selected; curl's -c stores the session cookie in the device's cookie file
		// for the later requests.
		if (!ipBodyPanel.isPrimeLinkDevice() && !ipBodyPanel.isOpenAccessCheckBoxSelected()) {
			commandExecutor.setIsloginRetried(false);
			ipBodyPanel.setLoginCommand(loginCheck);
			commandExecutor.excuteCurlCommand(loginCheck, false);
			System.out.println("Is Nextware 1.0? " + ipBodyPanel.isNextWaveOne() + " Login state== " + ipBodyPanel.isLoginSuccess());

			// Retry with encoded username if first attempt fails for nextwave_1.0
			if (ipBodyPanel.isNextWaveOne() && !ipBodyPanel.isLoginSuccess()) {
				System.out.println("Trying with encoded username ....");
				encodedname=Base64.getEncoder().encodeToString(userName.getBytes());
				loginCheck = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -c "
						+ ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
						+ "_cookies.txt -k " + "http://" + ipOrHost + "/LOGIN.cmd --data-urlencode NAME="
						+ encodedname + " --data-urlencode PSW=" + encodedpwd + " -e http://" + ipOrHost
						+ "/home ";
				commandExecutor.setIsloginRetried(false);
				ipBodyPanel.setLoginCommand(loginCheck);
				commandExecutor.excuteCurlCommand(loginCheck, false);
			}
		} else if (ipBodyPanel.isPrimeLinkDevice() && !ipBodyPanel.isOpenAccessCheckBoxSelected()) {
			// Devices without a form login are checked with HTTP basic auth against /prop.htm; -i
			// makes curl include the response headers in its output.
			loginCheck = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -i -c "
					+ ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt"
					+ " -k -u " + commandUserName + ":" + commandPassword + " http://"
					+ ipOrHost + "/prop.htm ";
			commandExecutor.setIsloginRetried(false);
			ipBodyPanel.setLoginCommand(loginCheck);
			commandExecutor.executeLoginCurlCommandforPrimeLine(loginCheck);
		}

		
		System.out.println("********LoginCheck End**************");
		commandExecutor.setIsloginRetried(false);
		// Set Information pane fields
		// if login failed, use model and version number to determine the
		// failure reason.
		if (ipBodyPanel.isOpenAccessCheckBoxSelected() || ipBodyPanel.isLoginSuccess()) {
			
			if(!(ipBodyPanel.isPrimeLinkDevice())) {
				// check remote service is enabled or not.
				
				String remoteService = getRemoteServiceScript(1, ipOrHost,encodedname , encodedpwd ,ipBodyPanel.isOpenAccessCheckBoxSelected());
				commandExecutor.excuteCurlCommand(remoteService, true ,true);
				System.out.print("RemoteServiceEnabled "+ipOrHost+" "+ ipBodyPanel.isRemoteServiceEnabled() + " LastDatapushSuccessed :"+ipBodyPanel.isLastDataPushSuccess());
			
				commandExecutor.setIsloginRetried(false);
			} else {
				//for PrimeLink
				String remoteService = getRemoteServiceScript(3, ipOrHost,commandUserName , commandPassword ,ipBodyPanel.isOpenAccessCheckBoxSelected());
				commandExecutor.excuteCurlCommand(remoteService, true ,true);
				System.out.print("RemoteServiceEnabled for "+ipOrHost+" "+ ipBodyPanel.isRemoteServiceEnabled() + " LastDatapushSuccessed :"+ipBodyPanel.isLastDataPushSuccess());
			
				commandExecutor.setIsloginRetried(false);
			}
				// With remote service off, the device is still reported as logged in, with a
				// checkmark, but not as connected; this path returns early and so releases the
				// cursor and Next itself.
				if (!(ipBodyPanel.isRemoteServiceEnabled())) {
					ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_DirectUploadNotEnabled"));
					ipBodyPanel.setLoginStatus(true);
					upgrade.setLoginStatus(true);
					ipBodyPanel.setDeviceConnectedLabel(false);
					ipBodyPanel.getStatusIconLabel().setForeground(XeroxColorPalette.GREEN_ACCENT.getColor());
					ipBodyPanel.getStatusIconLabel().setText(XeroxGlyph.CHECKMARK.toGlyphString());
					ckupgrade.setCursor(null);
					ckupgrade.unlockNextButton();
					return null;
				} else {
					// Three ways to fetch the certificates: basic auth for devices without a form
					// login, the session cookie after a form login, or the anonymous endpoint when
					// open access is selected.
					if (ipBodyPanel.isPrimeLinkDevice() && !ipBodyPanel.isOpenAccessCheckBoxSelected()) {
						commandExecutor.excuteCurlCommand(getRootCertificateScript(3, ipOrHost,commandUserName , commandPassword,false), true);
						commandExecutor.setIsloginRetried(false);
						commandExecutor.excuteCurlCommand(
								getIntermediateCertificatesScript(3, ipOrHost,commandUserName , commandPassword,false), true);
						
					} else if(!(ipBodyPanel.isOpenAccessCheckBoxSelected())){
						commandExecutor.excuteCurlCommand(getRootCertificates, true);
						commandExecutor.setIsloginRetried(false);
						commandExecutor.excuteCurlCommand(getIntermediateCertificates, true);
					}else {
						// For open access both requests are rebuilt against the Anonymous
						// certificate path, as getRootCertificateScript and
						// getIntermediateCertificatesScript build them when their flag is true.
						getRootCertificates = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k " + "-b " + ckupgrade.getJarLocation()
								+ File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt " + "-c "
								+ ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
								+ ipWithOutColon + "_cookies.txt " + "http://" + ipOrHost
								+ "/ssm/Management/Anonymous/CertificateManagement "
								+ "-HContent-Type:text/xml;charset=utf-8 "
								+ "-HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate' "
								+ "--data @" + ckupgrade.getJarLocation() + File.separator
								+ "get_root_ca_cert_list_soap.xml";
						getIntermediateCertificates = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k " + "-b " + ckupgrade.getJarLocation()
								+ File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt " + "-c "
								+ ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
								+ ipWithOutColon + "_cookies.txt " + "http://" + ipOrHost
								+ "/ssm/Management/Anonymous/CertificateManagement "
								+ "-HContent-Type:text/xml;charset=utf-8 "
								+ "-HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate' "
								+ "--data @" + ckupgrade.getJarLocation() + File.separator
								+ "get_int_ca_cert_list_soap.xml";
						
						commandExecutor.excuteCurlCommand(getRootCertificates, true);
						commandExecutor.setIsloginRetried(false);
						commandExecutor.excuteCurlCommand(getIntermediateCertificates, true);
					}
						// validating certificates
					System.out.println("Count of total invalid certificates "+ipBodyPanel.getInvalidCertificatesList().size());
					// The invalid-certificate list is only logged here; it does not change the
					// outcome, which rests on isLastDataPushSuccess alone.
					logger.info("Count of total invalid certificates in "+ipOrHost+" is "+ipBodyPanel.getInvalidCertificatesList().size());

					if (ipBodyPanel.getInvalidCertificatesList().size() != 0) {
						System.out.println("Missing Certificates in :::" + ipOrHost);
						System.out.println(ipBodyPanel.getInvalidCertificatesList());
					}
					// A successful last data push marks the device as connected and needing no
					// remediation.
					if (ipBodyPanel.isLastDataPushSuccess()) {
						ipBodyPanel.setLoginStatus(true);
						upgrade.setLoginStatus(true);
						ipBodyPanel.setDeviceConnectedLabel(true);
						ipBodyPanel.setRemediationRequired(false);
						// This is the Device which is supported, So let's delete the cookie file.
						CurlExecutorFinal.deleteFile(ckupgrade.getJarLocation() + File.separator + ipWithOutColon + "_cookies.txt");
					} else {
						// Login worked but the last data push did not, so the device is kept as
						// logged in yet marked for remediation and not connected.
						logger.info("This Device version is not supported by UpgradeTool");
						ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_InvalidDeviceVersion"));
						upgrade.setLoginStatus(true);
						ipBodyPanel.setLoginStatus(true);
						ipBodyPanel.setDeviceConnectedLabel(false);
						ipBodyPanel.setRemediationRequired(true);
					}
				}
		} else {
				// Reached when login failed without open access; the answers from the anonymous
				// model and version requests tell an unreachable host from a rejected login.
				System.out.println("*************FAILED STATE*******************");
				System.out.println("*****"+ipBodyPanel.getDeviceSystemVersion());
				System.out.println("*****"+ipBodyPanel.getDeviceSystemVersion().split("\\.").length);
				// Neither version nor model came back, so the device never answered.
				if (ipBodyPanel.getDeviceSystemVersion().isEmpty()&& ipBodyPanel.getModelName().isEmpty()) {
					// Getting the model name and version number failed as well. Reason could be
					// either invalid Ip address/Host name or device unavailable.
					ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_NoDeviceFound"));
					upgrade.setLoginStatus(false);
					ipBodyPanel.setLoginStatus(false);
					ipBodyPanel.setDeviceConnectedLabel(false);
				} else {
					// The device answered the anonymous queries, so only the credentials were
					// rejected; here only the Upgrade's login status is set to false.
					ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_LoginFailed"));
					upgrade.setLoginStatus(false);
					ipBodyPanel.setDeviceConnectedLabel(false);
				}
			}
		// Common exit for every path that did not return early.
		ckupgrade.setCursor(null);
		ckupgrade.unlockNextButton();
	return null;
	}
	

	/**
	 * Builds a login command from the values as given, so callers pass already escaped or encoded
	 * credentials. Type 3 uses basic auth against /prop.htm without a cookie file; any other value
	 * posts the form to /LOGIN.cmd and saves cookies with -c.
	 */
	private String getLoginScript(int model,String ip,String userName , String password ) {
		String loginCheckRequest;
		String ipWithOutColon = ip.replace(":","-");
		
		if(model==3) { // PrimeLink
			loginCheckRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k"
					+ " -u " + userName + ":" + password + " http://"
					+ ip + "/prop.htm ";
			System.out.println("login script for PrimeLink");		
		}else {
			loginCheckRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -c "
					// TODO Hardocoded Path for tmp folder
					+ ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
					+ "_cookies.txt -k " + "http://" + ip + "/LOGIN.cmd --data-urlencode NAME="
					+ userName + " --data-urlencode PSW=" + password + " -e http://"
					+ ip + "/home ";	
		}
		return loginCheckRequest;
	}
	/**
	 * Open access takes precedence over the device type and uses the Anonymous path with the
	 * cookie file. Otherwise type 3 authenticates each request with -u and no cookies, and any
	 * other type sends and refreshes the session cookie with -b and -c.
	 */
	private String getRootCertificateScript(int model,String ip,String userName , String password, boolean openAccessEnabled) {
		String getRootCertificatesRequest;
		String ipWithOutColon = ip.replace(":","-");
		if(openAccessEnabled){
		getRootCertificatesRequest=GetCertificatesWithLogin.CURL_ABS_PATH+" --connect-timeout 40 --max-time 40 -k -b "+ckupgrade.getJarLocation()+File.separator+"tmp"+File.pathSeparator+ipWithOutColon+"_cookies.txt -c "+ckupgrade.getJarLocation()+File.separator+"tmp"+File.pathSeparator+ipWithOutColon
				+"_cookies.txt http://"+ip+"/ssm/Management/Anonymous/CertificateManagement "
				+ "-HContent-Type:text/xml;charset=utf-8 "
				+ "-HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate' " +
				"--data @"+ckupgrade.getJarLocation()+File.separator+"get_root_ca_cert_list_soap.xml";
		}else {
			if(model==3) {
			getRootCertificatesRequest=GetCertificatesWithLogin.CURL_ABS_PATH+" --connect-timeout 40 --max-time 40 -s -k"
					+" -u "+userName+":"+ password +" http://"+ip+"/ssm/Management/CertificateManagement -HContent-Type:text/xml;charset=utf-8 -HsoapAction:http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate --data @"+ckupgrade.getJarLocation()+File.separator+"get_root_ca_cert_list_soap.xml";
			System.out.println("<<<< getRootCertificatesRequest script for PrimeLink >>>>");
			}else {
				getRootCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k"
				+ " -b " + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt "
				+ "-c " + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
				+ "_cookies.txt " + "http://" + ip + "/ssm/Management/CertificateManagement "
				+ "-HContent-Type:text/xml;charset=utf-8 "
				+ "-HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate' " + "--data @"
				+ ckupgrade.getJarLocation() + File.separator + "get_root_ca_cert_list_soap.xml";			
			}
		 
		}
		return getRootCertificatesRequest;
	}

	/**
	 * Same choice of branches as getRootCertificateScript, differing only in the request body
	 * file, which asks for the intermediate certificate list.
	 */
	private String  getIntermediateCertificatesScript(int model,String ip,String userName , String password,boolean openAccessEnabled){	
		String getIntermediateCertificatesRequest;
		String ipWithOutColon = ip.replace(":","-");
		if(openAccessEnabled){
			getIntermediateCertificatesRequest=GetCertificatesWithLogin.CURL_ABS_PATH+" --connect-timeout 40 --max-time 40 -k -b "+ckupgrade.getJarLocation()+File.separator+"tmp"+File.pathSeparator+ipWithOutColon+"_cookies.txt -c "+ckupgrade.getJarLocation()+File.separator+
			"tmp"+File.pathSeparator+ipWithOutColon+"_cookies.txt http://"+ip+"/ssm/Management/Anonymous/CertificateManagement -HContent-Type:text/xml;charset=utf-8 -HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate' --data @"
					+ckupgrade.getJarLocation()+File.separator+"get_int_ca_cert_list_soap.xml";
		} else {
			if(model==3) {
				getIntermediateCertificatesRequest=GetCertificatesWithLogin.CURL_ABS_PATH+" --connect-timeout 40 --max-time 40 -s -k"
						+" -u "+userName+":"+password+" http://"+ip+"/ssm/Management/CertificateManagement "
								+ "-HContent-Type:text/xml;charset=utf-8 -HsoapAction:http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate --data @"+ckupgrade.getJarLocation()+File.separator+"get_int_ca_cert_list_soap.xml";
				System.out.println("<<<<  PrimeLink getIntermediateCertificatesRequestScript >>>>");
			}else {
				getIntermediateCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k"
				+ " -b " + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt "
				+ "-c " + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
				+ "_cookies.txt " + "http://" + ip + "/ssm/Management/CertificateManagement "
				+ "-HContent-Type:text/xml;charset=utf-8 "
				+ "-HsoapAction:'http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate' " + "--data @"
				+ ckupgrade.getJarLocation() + File.separator + "get_int_ca_cert_list_soap.xml";				
			}
		}
		return getIntermediateCertificatesRequest;
	}
	/**
	 * Builds the data push status request. Open access uses the Anonymous status path but still
	 * passes -u; type 3 uses basic auth on the normal path with -s; any other type relies on the
	 * session cookie and runs curl with -v. The empty starting value is replaced on every branch.
	 */
	private String getRemoteServiceScript(int model,String ip,String userName , String password, boolean openAccessEnabled) {	
		String remoteServiceRequest="";
		String ipWithOutColon = ip.replace(":","-");
		if(openAccessEnabled) {
			remoteServiceRequest=GetCertificatesWithLogin.CURL_ABS_PATH+" --connect-timeout 40 --max-time 40 -s -k -u "+userName+":"+password+" http://"+ip
			+"/ssm/Management/Anonymous/StatusConfig -HContent-Type:text/xml;charset=utf-8 -HsoapAction:http://www.fujixerox.co.jp/2014/08/ssm/management/statusConfig#GetAttribute --data @"
			+ckupgrade.getJarLocation()+File.separator+"get_data_push_status_soap.xml";
		 System.out.print("OpenAccess Script for getRemoteServiceScript ::");
		}
		else if(model==3){
			System.out.print("PrimeLink Script for getRemoteServiceScript ::");
			remoteServiceRequest=GetCertificatesWithLogin.CURL_ABS_PATH+" --connect-timeout 40 --max-time 40 -s -k -u "+userName+":"+password+" http://"+ip
					+"/ssm/Management/StatusConfig -HContent-Type:text/xml;charset=utf-8 -HsoapAction:http://www.fujixerox.co.jp/2014/08/ssm/management/statusConfig#GetAttribute --data @"
					+ckupgrade.getJarLocation()+File.separator+"get_data_push_status_soap.xml";
		}else {
			remoteServiceRequest=GetCertificatesWithLogin.CURL_ABS_PATH+" --connect-timeout 40 --max-time 40 -v -k -b "+ckupgrade.getJarLocation()+File.separator+"tmp"+File.pathSeparator+ipWithOutColon+"_cookies.txt -c "+ckupgrade.getJarLocation()+File.separator+
			"tmp"+File.pathSeparator+ipWithOutColon+"_cookies.txt http://"+ip+"/ssm/Management/StatusConfig -HContent-Type:text/xml;charset=utf-8 -HsoapAction:http://www.fujixerox.co.jp/2014/08/ssm/management/statusConfig#GetAttribute --data @"+ckupgrade.getJarLocation()+File.separator+
			"get_data_push_status_soap.xml";
			System.out.print("Nextwave Script for getRemoteServiceScript ::"+remoteServiceRequest);
		}
		return remoteServiceRequest;
	}
}
