/*
 * Updates the certificates of one networked device from a background Swing task, then reboots it
 * and starts a data push. doInBackground reads the address, login state and device flags from the
 * IPAddressBodyPanel. Depending on those flags it either installs a bundled root certificate or
 * deletes the certificates the panel lists as invalid. It then stores the data push command on the
 * panel. rebootAndDataPush reads that command back, reboots the device if Remediation.properties
 * allows it, polls until the device answers, runs the push and records the install result on the
 * panel. Each step is a curl command line that shares one cookie file per device.
 */
package com.cymelia.dsupgrade;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class UpdateDeviceWorker extends SwingWorker<Void, Void> {

	/**
	 * Supplies the jar location and folder used to build file paths, and the window whose cursor
	 * is set while the worker runs.
	 */
	private ConnectKeyUpgrade ckupgrade;
	/**
	 * Panel for a single device; it holds the device's flags and lists, and receives every status
	 * and result this worker produces.
	 */
	private IPAddressBodyPanel ipBodyPanel;
	/**
	 * Set only when the root certificate install runs; rebootAndDataPush reads it to judge success
	 * for devices flagged by isNextWaveOne() or isSurgeDevice(), so it stays false for them when
	 * validation fails.
	 */
	private boolean installCertSuccess;
	/**
	 * Starts as true and keeps that value unless Remediation.properties exists and is read.
	 */
	private boolean isRebootRequired=true;
	private static Logger logger = Logger.getLogger(UpdateDeviceWorker.class);

	public UpdateDeviceWorker(ConnectKeyUpgrade ckupgrade, IPAddressBodyPanel ipBodyPanel) {
		this.ckupgrade = ckupgrade;
		this.ipBodyPanel = ipBodyPanel;
	}

	/**
	 * Builds the curl commands for the device, deletes expired certificates or installs the new
	 * root certificate, and then always calls rebootAndDataPush. The only exception is a failed
	 * install, which returns early after removing the cookie file.
	 */
	@Override
	protected Void doInBackground() {
		ckupgrade.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ipBodyPanel.setStatusLabelDeleteProgressInWaiting();

		/*
		 * START DATA PUSH CERTIFICATE COMMANDS !!
		 */
		String ipOrHost = ipBodyPanel.getIpAddress().trim();
		String ipWithOutColon = ipOrHost.replace(":", "-");

		/***************************************** DELETE KEY COMMAND *******************************/
		String DELETE_KEY_COMMAND_WITHOUT_DATA = GetCertificatesWithLogin.CURL_ABS_PATH
				+ " --connect-timeout 50 --max-time 50  -k -b " + ckupgrade.getJarLocation() + File.separator + "tmp"
				+ File.pathSeparator + ipWithOutColon + "_cookies.txt -c " + ckupgrade.getJarLocation()
				+ File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt   http://"+ipOrHost+"/ssm/Management/KeyManagement -HContent-Type:\""
				+ "text/xml;charset=utf-8\"" + " -HsoapAction:\"http://www.fujixerox.co.jp/2003/12/ssm/management/key#DeleteKey\" --data @";

		/***************************************** INSTALL RSA ROOT CERTIFICATE COMMAND *******************************/
		String INSTALL_ROOT_CERT= GetCertificatesWithLogin.CURL_ABS_PATH
				+ " --connect-timeout 50 --max-time 50 -k -b " + ckupgrade.getJarLocation() + File.separator + "tmp"
						+ File.pathSeparator + ipWithOutColon + "_cookies.txt -c " + ckupgrade.getJarLocation() + File.separator + "tmp"
						+ File.pathSeparator + ipWithOutColon + "_cookies.txt   http://"+ipOrHost+"/CERTIMP.CMD -F CERTIMPSRC=1 -F PWD1= "
								+" -F PWD2= "+" -F upload=@"+ ckupgrade.getJarLocation() + File.separator +"ComodoRSA.cer"+" -e http://"+ipOrHost + "/system ";

		/***************************************** DATA PUSH COMMAND *******************************/
		String DATA_PUSH_COMMAND_WITHOUT_DATA = GetCertificatesWithLogin.CURL_ABS_PATH
				+ " --connect-timeout 50 --max-time 50  -k -b " + ckupgrade.getJarLocation() + File.separator + "tmp"
				+ File.pathSeparator + ipWithOutColon + "_cookies.txt -c " + ckupgrade.getJarLocation()
				+ File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt   http://"+ipOrHost+"/ssm/Management/GlobalRemoteServiceControl -HContent-Type:\""
				+ "text/xml;charset=utf-8\"" + " -HsoapAction:\"http://www.fujixerox.co.jp/2014/08/ssm/management/globalremoteservice#InvokeDataPushAsync\" --data @" + ckupgrade.getJarLocation()
				+ File.separator + "start_data_push_soap.xml";

		// END START DATA PUSH CERTIFICATE COMMANDS !!

		/*
		 * DELETE THE EXPIRED CERT AND INSTALL STARTS HERE !!
		 */

		if (ipBodyPanel.isOpenAccessCheckBoxSelected() || ipBodyPanel.isLoginSuccess()  || ipBodyPanel.isPrimeLinkDevice()) {
			// Without invalid certificates and with a successful last push, nothing is deleted or
			// installed. The flag set here is overwritten when rebootAndDataPush records its
			// result.
			if (ipBodyPanel.getInvalidCertificatesList().size() == 0 && ipBodyPanel.isLastDataPushSuccess()) {
				System.out.println("Adding a new certificate in NW1.0 is failed");
				ipBodyPanel.setInstallSuccessful(false);			
			} else {
				/******************* DELETE THE EXPIRED CERTIFICATES ****************************/

				System.out.println("(UpdateDeviceWorker Missing Certificates in :::" + ipOrHost);
				System.out.println(ipBodyPanel.getInvalidCertificatesList());

				// Clears the shared retry flag so this batch of deletions starts with a fresh
				// retry allowance.
				CurlExecutorFinal.setRetried(false);
				boolean readyToDeleteCertificate = true;

				// Devices with these flags get the root certificate installed, but the file is
				// checked with isValidToADD first.
				if (ipBodyPanel.isNextWaveOne() || ipBodyPanel.isSurgeDevice()) {
					logger.info("NextWave 1.0 / Surge Certificate validation check *********");
					if(CalculateSHA256Example.isValidToADD(ckupgrade.getJarLocation()+ File.separator +"ComodoRSA.cer")) {
						logger.info("Validation done. Installing certificate*********");
						System.out.println("Validation done. Installing certificate*********");
						installCertSuccess = GetCertificatesWithLogin.installCert(INSTALL_ROOT_CERT, ipBodyPanel);
						
						// A failed install ends the worker at once, so no reboot or data push is
						// attempted for this device.
						if (!installCertSuccess) {
							logger.info("Cert Installation Failed for :" + ipBodyPanel.getIpAddress());
							System.out.println("inside failed case");
							ipBodyPanel.setInstallSuccessful(false);
							CurlExecutorFinal
							.deleteFile(ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
									+ ipWithOutColon + "_cookies.txt ");
							return null;		
						}
						
					} else {
						// A failed validation skips both deletion and the push command setup. The
						// reboot and push still run, and installCertSuccess stays false.
						readyToDeleteCertificate= false;
						System.out.println("New Certificate validation check failed");
					}
				}

				if (readyToDeleteCertificate) {

					// Devices flagged by isPrimeLinkDevice() without open access log in with user
					// and password in the command itself. Open access devices use the Anonymous
					// endpoints, which take no login. All other devices keep the cookie-based
					// commands built above.
					if (ipBodyPanel.isOpenAccessCheckBoxSelected() || ipBodyPanel.isPrimeLinkDevice()) {
						if (ipBodyPanel.isPrimeLinkDevice() && !ipBodyPanel.isOpenAccessCheckBoxSelected()) {
							logger.info("Initiate delete cert request..  ");
							// getDeleteKeyCommandScript is always called with model 3 here, which
							// builds the -u form. Spaces in the credentials are escaped first.
							DELETE_KEY_COMMAND_WITHOUT_DATA = getDeleteKeyCommandScript(3, ipOrHost, GetCertificatesWithLogin.escapeSpaces(ipBodyPanel.getDeviceInfo().getUsername()),
							GetCertificatesWithLogin.escapeSpaces(ipBodyPanel.getDeviceInfo().getPassword()));
							CurlExecutorFinal.deleteExpiredCertificates(DELETE_KEY_COMMAND_WITHOUT_DATA,
									ipBodyPanel.getInvalidCertificatesList(), ipBodyPanel);
						}else {
							// Open access replaces both default commands with the Anonymous
							// KeyManagement and GlobalRemoteServiceControl paths.
							DELETE_KEY_COMMAND_WITHOUT_DATA = GetCertificatesWithLogin.CURL_ABS_PATH
									+ " --connect-timeout 50 --max-time 50 -k -b " + ckupgrade.getJarLocation() + File.separator
									+ "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -c "
									+ ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
									+ ipWithOutColon + "_cookies.txt http://"+ipOrHost+"/ssm/Management/Anonymous/KeyManagement -HContent-Type:\"" + "text/xml;charset=utf-8\""
									+ " -HsoapAction:\"http://www.fujixerox.co.jp/2003/12/ssm/management/key#DeleteKey\" --data @";
							DATA_PUSH_COMMAND_WITHOUT_DATA = GetCertificatesWithLogin.CURL_ABS_PATH
									+ " --connect-timeout 50 --max-time 50  -k -b " + ckupgrade.getJarLocation()
									+ File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -c "
									+ ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt   http://"+ipOrHost+"/ssm/Management/Anonymous/GlobalRemoteServiceControl -HContent-Type:\""
									+ "text/xml;charset=utf-8\"" + " -HsoapAction:\"http://www.fujixerox.co.jp/2014/08/ssm/management/globalremoteservice#InvokeDataPushAsync\" --data @" + ckupgrade.getJarLocation()
									+ File.separator + "start_data_push_soap.xml";
							// Devices flagged by isNextWaveOne() or isSurgeDevice() already
							// received the new root certificate, so deletion is skipped for them.
							if (!ipBodyPanel.isNextWaveOne() && !ipBodyPanel.isSurgeDevice()) {
								logger.info("Initiate delete cert request for openaccess? ");
								CurlExecutorFinal.deleteExpiredCertificates(DELETE_KEY_COMMAND_WITHOUT_DATA,
										ipBodyPanel.getInvalidCertificatesList(), ipBodyPanel);
							}							
						}						

					} else {
						if(!ipBodyPanel.isNextWaveOne() && !ipBodyPanel.isSurgeDevice()) {
							logger.info("Initiate delete cert request.  ");
							CurlExecutorFinal.deleteExpiredCertificates(DELETE_KEY_COMMAND_WITHOUT_DATA,
								ipBodyPanel.getInvalidCertificatesList(), ipBodyPanel);
						}						
					}	
					// Stores the push command on the panel because rebootAndDataPush reads it from
					// there instead of taking it as a parameter.
					if (ipBodyPanel.isPrimeLinkDevice() && !ipBodyPanel.isOpenAccessCheckBoxSelected()) {
						DATA_PUSH_COMMAND_WITHOUT_DATA = getDataPushCommandScript(3, ipOrHost, GetCertificatesWithLogin.escapeSpaces(ipBodyPanel.getDeviceInfo().getUsername()),
								GetCertificatesWithLogin.escapeSpaces(ipBodyPanel.getDeviceInfo().getPassword()));
						ipBodyPanel.setDataPushCommand(DATA_PUSH_COMMAND_WITHOUT_DATA);
					} else {
						ipBodyPanel.setDataPushCommand(DATA_PUSH_COMMAND_WITHOUT_DATA);
					}
				} 			
			}
		}
    	// Runs whether or not any deletion or install was done. If the outer check failed, no new
    	// push command was stored, so the panel's existing command is used.
    	rebootAndDataPush(ipBodyPanel);

		/*
		 * REMOVE THE COOKIE FILE IF CREATED
		 */
		CurlExecutorFinal.deleteFile(ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
				+ ipWithOutColon + "_cookies.txt ");

		return null;
	}

	/**
	 * Reboots the device, waits for it to answer again, logs in, starts the data push and sets the
	 * panel's install result. The result depends on the lists and flags that doInBackground and
	 * the curl helpers left on the panel.
	 */
	private void rebootAndDataPush(IPAddressBodyPanel ipAddressBodyPanel) {	
		System.out.println("\n******REBOOT :*******");
		String ipOrHost = ipAddressBodyPanel.getIpAddress();
		
		String ipWithOutColon = ipOrHost.replace(":", "-");
		
		File remediationPropertyFile = new File(ckupgrade.getJarFolder() + File.separator + "Remediation.properties");
		if(remediationPropertyFile!=null && remediationPropertyFile.exists()) {
			try {
				InputStream inputStream = new FileInputStream(remediationPropertyFile);
				Properties remediationProperties = new Properties();			
				remediationProperties.load(inputStream);
				// A file without the isRebootRequired key gives false here, because parseBoolean
				// of null is false, so the reboot is skipped.
				isRebootRequired=Boolean.parseBoolean(remediationProperties.getProperty("isRebootRequired"));			
			}catch(Exception e) {
				logger.error(e.getMessage());
				// Any read or parse error falls back to rebooting.
				isRebootRequired = true;
			}
		}
		
		logger.info("Is Reboot Required:::::::"+isRebootRequired);
		/************************* Reboot Command  *************************************/
		GetCertificatesWithLogin curlExecutor = new GetCertificatesWithLogin(ipAddressBodyPanel);
		
		// Cookie-based devices log in before the reboot so the cookie file holds a session for the
		// reboot request.
		if(!ipAddressBodyPanel.isPrimeLinkDevice() && !ipAddressBodyPanel.isOpenAccessCheckBoxSelected()) {
			curlExecutor.excuteCurlCommand(ipAddressBodyPanel.getLoginCommand(),false);
			curlExecutor.setIsloginRetried(false);
		}
		
		// Reboot Command
		String rebootCommand = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 50 --max-time 50  -i -k -b " + ckupgrade.getJarLocation() + File.separator + "tmp"  + File.pathSeparator + ipWithOutColon + "_cookies.txt -c " 
				+ ckupgrade.getJarLocation() + File.separator + "tmp"  + File.pathSeparator + ipWithOutColon + "_cookies.txt http://"+ipOrHost +"/ssm/Management/ServiceState -HContent-Type:text/xml;charset=utf-8 -HsoapAction:http://www.fujixerox.co.jp/2003/12/ssm/management/state#OperateService "
	         		+ "--data @"+ ckupgrade.getJarLocation() + File.separator +"invoke_reboot_command_soap.xml";
		
		
		// Reboot For PrimeLink
		String rebootCommandForPrimeLink = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 50 --max-time 50 -i -k -u "+GetCertificatesWithLogin.escapeSpaces(ipBodyPanel.getDeviceInfo().getUsername())+":"+GetCertificatesWithLogin.escapeSpaces(ipBodyPanel.getDeviceInfo().getPassword())+" "  
				+"http://"+ipOrHost +"/ssm/Management/ServiceState -HContent-Type:text/xml;charset=utf-8 -HsoapAction:http://www.fujixerox.co.jp/2003/12/ssm/management/state#OperateService "
	         		+ "--data @"+ ckupgrade.getJarLocation() + File.separator +"invoke_reboot_command_soap.xml";
		
		
		// Reboot For Open access
		String rebootForOpenAccess = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 50 --max-time 50  -i -k -b " + ckupgrade.getJarLocation() + File.separator + "tmp"  + File.pathSeparator + ipWithOutColon + "_cookies.txt -c " + ckupgrade.getJarLocation() + File.separator + "tmp"  + File.pathSeparator + ipWithOutColon +
		
 	             		"_cookies.txt http://"+ipOrHost +"/ssm/Management/Anonymous/ServiceState -HContent-Type:text/xml;charset=utf-8 -HsoapAction:http://www.fujixerox.co.jp/2003/12/ssm/management/state#OperateService "
 	             		+ "--data @"+ ckupgrade.getJarLocation() + File.separator +"invoke_reboot_command_soap.xml";	        
		
		// Stays -1 when no reboot is sent. The polling loop only queries the device when this
		// value is 0.
		int curl_return_code=-1;
		

		if(isRebootRequired) {
			GetCertificatesWithLogin.sleep(10);		
			// The -u form is used for devices flagged by isPrimeLinkDevice() without open access.
			// Other devices without open access use the cookie form, and open access uses the
			// Anonymous ServiceState path.
			if( ipAddressBodyPanel.isPrimeLinkDevice() && !ipAddressBodyPanel.isOpenAccessCheckBoxSelected()) {
				curl_return_code = GetCertificatesWithLogin.reboot(rebootCommandForPrimeLink,ipAddressBodyPanel);
			}else if(!ipAddressBodyPanel.isOpenAccessCheckBoxSelected()) {
				curl_return_code = GetCertificatesWithLogin.reboot(rebootCommand,ipAddressBodyPanel);
			}else {
				curl_return_code = GetCertificatesWithLogin.reboot(rebootForOpenAccess,ipAddressBodyPanel);
			}
			
			System.out.println(" **********Return value after reboot command *********** "+curl_return_code);
		}
		
		
		/*****************************************************************************/
		
		/************************  Login after reboot *******************************************************/
		
		System.out.println("\n******WAITING AND RETRY LOGIN :*******");
		int tries = 0;
		int retry_count = 3;				
		// Clears the model name so the loop below ends only after a reply that arrives after the
		// reboot.
		ipAddressBodyPanel.setModelName("");
				
		
		if(isRebootRequired) {
			GetCertificatesWithLogin.sleep(30);		
			// Poll the model number until the device answers again
			do {
				tries = tries + 1;
				logger.info("***** Attempt ******:"+tries+1);
				ipBodyPanel.setLoginRetries(tries);
				if (curl_return_code == 0) {
					curlExecutor.setIsloginRetried(false);
					curlExecutor.excuteCurlCommand(ipAddressBodyPanel.getModelNumberCommand());
					GetCertificatesWithLogin.sleep(5);
				}
			} while (ipAddressBodyPanel.getModelName().isEmpty() && tries < retry_count);
		}
		
		/*******************************************************************************************************/

		/********************  Start DATA PUSH and update install status **************************************/
		
		
		curlExecutor.setIsloginRetried(false);
		// Logs in again before the push, except with open access, whose commands use the Anonymous
		// endpoints.
		if(!ipAddressBodyPanel.isOpenAccessCheckBoxSelected()) {
			if(ipAddressBodyPanel.isPrimeLinkDevice()) {
	    		curlExecutor.executeLoginCurlCommandforPrimeLine(ipAddressBodyPanel.getLoginCommand());
	    	}
			else {
				curlExecutor.excuteCurlCommand(ipAddressBodyPanel.getLoginCommand(),false);
			}
		}
		logger.info("************Start Data Push*****************");
		// Resets the shared push retry flag so this push gets its own retry.
		GetCertificatesWithLogin.setDataPushRetried(false);
		GetCertificatesWithLogin.execute(ipBodyPanel.getDataPushCommand(), ipBodyPanel);
		
		// For other devices, success needs every invalid certificate deleted and a successful
		// push. For example, 2 invalid and 2 deleted with a good push gives true, while 2 invalid
		// and 1 deleted gives false. Devices flagged by isNextWaveOne() or isSurgeDevice() need a
		// successful root install and a successful push.
		if(!ipBodyPanel.isNextWaveOne() && !ipBodyPanel.isSurgeDevice()) {
			if((ipBodyPanel.getInvalidCertificatesList().size() == ipBodyPanel.getDeletedCertificatesList().size()) 
					&& ipBodyPanel.isDataPushSuccess()) {
				ipBodyPanel.setInstallSuccessful(true);
			} else {
				ipBodyPanel.setInstallSuccessful(false);
			}
		} else if(installCertSuccess && ipBodyPanel.isDataPushSuccess()) {
			logger.info("Cert Installation Success for :" + ipBodyPanel.getIpAddress());
			ipBodyPanel.setInstallSuccessful(true);		
		} else {
			logger.info("Cert Installation Failed for :" + ipBodyPanel.getIpAddress());
			ipBodyPanel.setInstallSuccessful(false);			
		}

	}
	
	/**
	 * Returns a DeleteKey curl command that ends in "--data @", so the caller appends the request
	 * file for each key. Model 3 authenticates with -u and shorter timeouts, while any other value
	 * uses the cookie file and the Anonymous path.
	 */
	private String getDeleteKeyCommandScript(int model, String ip, String userName, String password) {

		String ipWithOutColon = ip.replace(":", "-");
		String deleteKeyCommandRequest;
		if (model == 3) {
			deleteKeyCommandRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -s -k -u "
					+ userName + ":" + password + " http://" + ip
					+ "/ssm/Management/KeyManagement -HContent-Type:text/xml;charset=utf-8 -HsoapAction:http://www.fujixerox.co.jp/2003/12/ssm/management/key#DeleteKey --data @";
			// The password is masked before the command is printed.
			System.out.println("DeleteCert Script for PrimeLink "
					+ deleteKeyCommandRequest.replace(userName + ":" + password, userName + ":****"));
		} else {
			deleteKeyCommandRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 50 --max-time 50  -k -b " + ckupgrade.getJarLocation() + File.separator + "tmp"
					+ File.pathSeparator + ipWithOutColon + "_cookies.txt -c " + ckupgrade.getJarLocation()
					+ File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt   http://" + ip
					+ "/ssm/Management/Anonymous/KeyManagement -HContent-Type:"
					+ "\"text/xml;charset=utf-8\"" + " -HsoapAction:\"http://www.fujixerox.co.jp/2003/12/ssm/management/key#DeleteKey\" --data @";
		}
		return deleteKeyCommandRequest;
	}
	
	/**
	 * Builds the data push command the same way as getDeleteKeyCommandScript. The only difference
	 * is that the request file start_data_push_soap.xml is already appended, so the command is
	 * complete.
	 */
	private String getDataPushCommandScript(int model, String ip, String userName, String password) {

		String ipWithOutColon = ip.replace(":", "-");
		String dataPushCommandRequest;
		if (model == 3) {
			dataPushCommandRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -s -k -u "
					+ userName + ":" + password + " http://" + ip
					+ "/ssm/Management/GlobalRemoteServiceControl -HContent-Type:text/xml;charset=utf-8 -HsoapAction:http://www.fujixerox.co.jp/2014/08/ssm/management/globalremoteservice#InvokeDataPushAsync --data @" + ckupgrade.getJarLocation()
					+ File.separator + "start_data_push_soap.xml"	;
			// Prints the command with the password replaced by asterisks.
			System.out.println("DataPush Script for PrimeLink "
					+ dataPushCommandRequest.replace(userName + ":" + password, userName + ":****"));
		} else {
			dataPushCommandRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 50 --max-time 50  -k -b " + ckupgrade.getJarLocation() + File.separator + "tmp"
					+ File.pathSeparator + ipWithOutColon + "_cookies.txt -c " + ckupgrade.getJarLocation()
					+ File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt   http://" + ip
					+ "/ssm/Management/Anonymous/GlobalRemoteServiceControl -HContent-Type:"
					+ "\"text/xml;charset=utf-8\"" + " -HsoapAction:\"http://www.fujixerox.co.jp/2014/08/ssm/management/globalremoteservice#InvokeDataPushAsync\" --data @" + ckupgrade.getJarLocation()
					+ File.separator + "start_data_push_soap.xml"	;
		}
		return dataPushCommandRequest;
	}

}
