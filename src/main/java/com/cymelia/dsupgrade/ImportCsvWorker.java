/*
 * Adds one device to the upgrade list and probes it on a background thread. It does this by
 * running a series of curl command lines through a GetCertificatesWithLogin executor built around
 * the device's IPAddressBodyPanel. The worker records the credentials, registers the panel and an
 * Upgrade, and queries model and version anonymously. It then logs in in a way that depends on the
 * device kind, checks the data-push status, and, when that is enabled, fetches root and
 * intermediate certificates. After each command the decisions here read the panel's getters, so
 * the panel is the shared state that carries results from the executor back into this flow. The
 * private helpers only assemble command strings; doInBackground decides when each one runs.
 */
package com.cymelia.dsupgrade;

import java.io.File;
import java.util.Base64;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Runs as a SwingWorker with no result and no intermediate values; all outcomes are written into
 * the panel, the Upgrade and the ConnectKeyUpgrade window rather than returned.
 */
public class ImportCsvWorker extends SwingWorker<Void, Void> {
    private ConnectKeyUpgrade ckupgrade;
    private IPAddressBodyPanel ipBodyPanel;
    /**
     * Holds the raw host at first, but doInBackground reassigns it to its escapeSpaces form
     * partway through, so every command built after that point uses the escaped value.
     */
    private String ipOrHost;
    private String username;
    private String password;
    private DeviceInfo deviceInfo;
    private static Logger logger = Logger.getLogger(ImportCsvWorker.class);
    
    /**
     * Keeps the collaborators and credentials for a single run of doInBackground. The password is
     * trimmed here but the username is not, so a trailing space in the username is sent as typed;
     * a null password throws a NullPointerException at construction time.
     */
    public ImportCsvWorker(ConnectKeyUpgrade ckupgrade, IPAddressBodyPanel ipBodyPanel, String ipOrHost,
            String username, String password, DeviceInfo deviceInfo) {
        this.ckupgrade = ckupgrade;
        this.ipBodyPanel = ipBodyPanel;
        this.ipOrHost = ipOrHost;
        this.username = username;
        this.password = password.trim();
        this.deviceInfo = deviceInfo;
     }
    
    @Override
    protected Void doInBackground() throws Exception {
        // The DeviceInfo receives the unescaped host and credentials, before any colon replacement
        // or escaping is applied to them.
        deviceInfo.setIpOrHostname(ipOrHost);
        deviceInfo.setUsername(username);
        deviceInfo.setPassword(password);
        String ipWithOutColon = GetCertificatesWithLogin.escapeSpaces(ipOrHost.replace(":", "-"));
        // Both credentials are Base64-encoded with the platform default charset, for example
        // "admin" becomes "YWRtaW4="; the username form may be swapped for the plain escaped name
        // further down, depending on the device kind.
        String encodedname = Base64.getEncoder().encodeToString(username.getBytes());
        String encodedpwd = Base64.getEncoder().encodeToString(password.getBytes());
        // Empty username and empty password together are taken as an open-access device, and that
        // checkbox state later chooses the Anonymous endpoints and skips the login request.
        if (username.isEmpty() && password.isEmpty()) {
            ipBodyPanel.setOpenAccessCheckBoxSelection(true);               
        }
        ipBodyPanel.setIpOrHostNameLabelText(ipOrHost);
        ipBodyPanel.setIpAddress(ipOrHost);
        // The panel and its Upgrade are registered before any network call, so the device shows in
        // the list even when it turns out to be unreachable or the login fails.
        ckupgrade.addToDeviceList(ipBodyPanel);
        // The Upgrade is keyed by the host stored in deviceInfo, which was set before the host is
        // reassigned to its escaped form on the next lines.
        Upgrade upgrade = new Upgrade(deviceInfo.getIpOrHostname());
        ckupgrade.addUpgrade(upgrade);
        // The values go into curl command lines.
        ipOrHost = GetCertificatesWithLogin.escapeSpaces(ipOrHost);
        String commandUsername = GetCertificatesWithLogin.escapeSpaces(username);
        String commandPassword = GetCertificatesWithLogin.escapeSpaces(password);
        
        // Both certificate commands read and write the same cookie file (-b and -c), so they reuse
        // the session the login step stores there. They are only built at this point and are run
        // further down, after login.
        String getRootCertificates = GetCertificatesWithLogin.CURL_ABS_PATH
                + " --connect-timeout 40 --max-time 40 -k -b " + ckupgrade.getJarLocation() + File.separator
                + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -c "
                + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
                + "_cookies.txt http://" + ipOrHost + "/ssm/Management/CertificateManagement "
                + "-HContent-Type:text/xml;charset=utf-8 "
                + "-HsoapAction:'http://www.vendor.example/2014/08/ssm/management/cert#GetCertificate' "
                + "--data @" + ckupgrade.getJarLocation() + File.separator
                + "get_root_ca_cert_list_soap.xml";

        String getIntermediateCertificates = GetCertificatesWithLogin.CURL_ABS_PATH
                + " --connect-timeout 40 --max-time 40 -k -b " + ckupgrade.getJarLocation() + File.separator
                + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -c "
                + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
                + "_cookies.txt http://" + ipOrHost + "/ssm/Management/CertificateManagement "
                + "-HContent-Type:text/xml;charset=utf-8 "
                + "-HsoapAction:'http://www.vendor.example/2014/08/ssm/management/cert#GetCertificate' "
                + "--data @" + ckupgrade.getJarLocation() + File.separator
                + "get_int_ca_cert_list_soap.xml";

        // The model/serial and version queries go to the Anonymous StatusConfig path with -c only,
        // so they work without a session and start the cookie file. They differ only in the SOAP
        // body file they post.
        String getModelNumber = GetCertificatesWithLogin.CURL_ABS_PATH
                + " --connect-timeout 40 --max-time 40 -c " + ckupgrade.getJarLocation() + File.separator
                + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -k http://" + ipOrHost
                + "/ssm/Management/Anonymous/StatusConfig "
                + "-HContent-Type:\"text/xml;charset=utf-8\" "
                + "-HsoapAction:\"http://www.vendor.example/2014/08/ssm/management/statusConfig"
                + "#GetAttribute\" " + "--data @" + ckupgrade.getJarLocation() + File.separator
                + "get_machine_model_serial_no_soap.xml";
        String getVersionNumber = GetCertificatesWithLogin.CURL_ABS_PATH
                + " --connect-timeout 40 --max-time 40 -c " + ckupgrade.getJarLocation() + File.separator
                + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -k http://" + ipOrHost
                + "/ssm/Management/Anonymous/StatusConfig "
                + "-HContent-Type:\"text/xml;charset=utf-8\" "
                + "-HsoapAction:\"http://www.vendor.example/2014/08/ssm/management/statusConfig"
                + "#GetAttribute\" " + "--data @" + ckupgrade.getJarLocation() + File.separator
                + "get_current_version_soap.xml";
        // The executor is bound to this panel, and the conditions further down read its results
        // back from the same panel's getters.
        GetCertificatesWithLogin commandExecutor = new GetCertificatesWithLogin(ipBodyPanel);

        commandExecutor.setIsloginRetried(false);
        // The model-number command is stored on the panel as well as run, so the panel keeps the
        // exact command line used for this device.
        ipBodyPanel.setModelNumberCommand(getModelNumber);      
        commandExecutor.excuteCurlCommand(getModelNumber);
        commandExecutor.setIsloginRetried(false);
        
        // The version query runs only when the model query produced a model name or a serial
        // number; when both are empty, the version stays as the panel already had it, and an empty
        // version plus an empty model later counts as "no device found".
        if(!ipBodyPanel.getModelName().isEmpty() || !ipBodyPanel.getSerialNumber().isEmpty()) {
            commandExecutor.excuteCurlCommand(getVersionNumber);
            commandExecutor.setIsloginRetried(false);
        }
            
            
        logger.info(ipBodyPanel.getIpAddress()+ " Is NextWave1.0:"+ipBodyPanel.isNextWaveOne());
        logger.info(ipBodyPanel.getIpAddress()+ " Is Surge:"+ipBodyPanel.isSurgeDevice());
        // For devices reporting isNextWaveOne() whose model name lacks the listed model string, or
        // for devices reporting isSurgeDevice() whose version minor number is below 21, the login
        // sends the plain escaped username instead of Base64. Example: version "1.20.3" matches
        // the pattern, split gives ["1","20","3"], and 20 < 21 selects the plain name. The regex
        // guarantees there is a second dot-separated field before index 1 is read.
        if ((ipBodyPanel.isNextWaveOne() && !ipBodyPanel.getModelName().contains("B610DN"))
                || (ipBodyPanel.isSurgeDevice() && ipBodyPanel.getDeviceSystemVersion().matches("\\d+\\.\\d+.*") && Integer.parseInt(ipBodyPanel.getDeviceSystemVersion().split("\\.")[1])
                        < 21)) {
            encodedname = commandUsername;
        } 
        String loginCheck = null;

        // Devices reporting isPrimeLinkDevice() use HTTP basic credentials on each request instead
        // of the form login, so no form login command is built for them here.
        if (ipBodyPanel.isPrimeLinkDevice()) {
            System.out.println("<<<< No login request required for PrimeLink >>>>");
            commandExecutor.setIsloginRetried(true);
        } else {
            // The form login posts NAME and PSW to LOGIN.cmd, sends /home as the referer, and
            // writes the session cookie into the per-device cookie file that the later
            // cookie-based commands read.
            loginCheck = GetCertificatesWithLogin.CURL_ABS_PATH
                    + " --connect-timeout 40 --max-time 40 -c " + ckupgrade.getJarLocation()
                    + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -k http://"
                    + ipOrHost + "/LOGIN.cmd --data-urlencode NAME=" + encodedname
                    + " --data-urlencode PSW=" + encodedpwd + " -e http://" + ipOrHost + "/home ";
        }
         System.out.println("********LoginCheck Start**************");
        // The form login is skipped for open-access devices. The branch below for
        // isPrimeLinkDevice() runs whether or not open access is selected, because its condition
        // does not look at the checkbox.
        if (!ipBodyPanel.isPrimeLinkDevice() && !ipBodyPanel.isOpenAccessCheckBoxSelected()) {   
            commandExecutor.setIsloginRetried(false);           
             ipBodyPanel.setLoginCommand(loginCheck);           
             commandExecutor.excuteCurlCommand(loginCheck, false);
             
            System.out.println("Edit Device Is Nextware 1.0? " + ipBodyPanel.isNextWaveOne()
                    + " Login state== " + ipBodyPanel.isLoginSuccess());
             // A failed login on an isNextWaveOne() device is retried once with the Base64
             // username, covering the case where the plain name chosen above was rejected. If the
             // name was already Base64, the same request is sent again.
             if (ipBodyPanel.isNextWaveOne() && !ipBodyPanel.isLoginSuccess()) {
                 System.out.println("Trying with encoded username ....");
                 encodedname = Base64.getEncoder().encodeToString(username.getBytes());
                 loginCheck = GetCertificatesWithLogin.CURL_ABS_PATH
                         + " --connect-timeout 40 --max-time 40 -c " + ckupgrade.getJarLocation() + File.separator
                         + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -k http://" + ipOrHost
                        + "/LOGIN.cmd --data-urlencode NAME=" + encodedname
                         + " --data-urlencode PSW=" + encodedpwd + " -e http://" + ipOrHost + "/home ";
                 commandExecutor.setIsloginRetried(false);
                 ipBodyPanel.setLoginCommand(loginCheck);
                 commandExecutor.excuteCurlCommand(loginCheck, false);
            }
        } else if (ipBodyPanel.isPrimeLinkDevice()) {        
                        
             // The basic-auth check adds -i to include response headers and still writes the
             // cookie file; it is run through the executor's separate login method instead of
             // excuteCurlCommand.
             loginCheck = GetCertificatesWithLogin.CURL_ABS_PATH
                        + " --connect-timeout 40 --max-time 40 -i -c " + ckupgrade.getJarLocation()
                         + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt"
                         + " -k -u " + commandUsername + ":"
                         + commandPassword + " http://" + ipOrHost + "/prop.htm ";
             commandExecutor.setIsloginRetried(false);
             ipBodyPanel.setLoginCommand(loginCheck);
             commandExecutor.executeLoginCurlCommandforPrimeLine(loginCheck);
        }          
        System.out.println("********LoginCheck End**************");
         
        // The flag is cleared again before the next command, as it is before each command in this
        // method.
        commandExecutor.setIsloginRetried(false);
        // Checking main login conditions
         if (!ipBodyPanel.isOpenAccessCheckBoxSelected() && !ipBodyPanel.isLoginSuccess()) {
            // No device found
            if (ipBodyPanel.getDeviceSystemVersion().isEmpty() && ipBodyPanel.getModelName().isEmpty()) {
                // Neither a version nor a model name was returned, so the device is treated as
                // unreachable and not merely as refusing the credentials. Both branches mark the
                // login as failed and the device as not connected.
                ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_NoDeviceFound"));
                upgrade.setLoginStatus(false);
                ipBodyPanel.setDeviceConnectedLabel(false);
                ipBodyPanel.setLoginStatus(false);
            } else {
                // Login failed
                ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_LoginFailed"));
                upgrade.setLoginStatus(false);
                ipBodyPanel.setLoginStatus(false);
                ipBodyPanel.setDeviceConnectedLabel(false);
            }
            
        } else {
            // Login succeeded or open access
            // Direct Upload Feature Should Be enabled to execute Direct Upload
            // Task
            if (!ipBodyPanel.isPrimeLinkDevice()) {
                // Model 1 selects the cookie-session form of the status request, so encodedname
                // and encodedpwd are passed but only used when open access is selected.
                String remoteService = getRemoteServiceScript(1, ipOrHost, encodedname, encodedpwd,ipBodyPanel.isOpenAccessCheckBoxSelected());
                commandExecutor.excuteCurlCommand(remoteService,true,true);
                System.out.print("RemoteServiceEnabled " + ipOrHost + " " + ipBodyPanel.isRemoteServiceEnabled()
                        + " LastDatapushSuccessed :" + ipBodyPanel.isLastDataPushSuccess());
                commandExecutor.setIsloginRetried(false);
            } else {
                // Model 3 selects the basic-auth form, which needs the escaped plain credentials,
                // not the Base64 ones.
                String remoteService = getRemoteServiceScript(3, ipOrHost, commandUsername, commandPassword,ipBodyPanel.isOpenAccessCheckBoxSelected());
                commandExecutor.excuteCurlCommand(remoteService,true, true);
                System.out.print("RemoteServiceEnabled for " + ipOrHost + " " + ipBodyPanel.isRemoteServiceEnabled()
                        + " LastDatapushSuccessed :" + ipBodyPanel.isLastDataPushSuccess());
                commandExecutor.setIsloginRetried(false);
            }
            // Without remote service the device still counts as logged in (green check mark), but
            // it is marked not connected and the certificate steps are skipped. The cursor reset
            // and Next-button unlock are repeated here because this path returns early and never
            // reaches the end of the method.
            if (!ipBodyPanel.isRemoteServiceEnabled()) {
                //Direct Upload Not enabled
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
                //Get Root and Intermediate Certificates
                if (ipBodyPanel.isPrimeLinkDevice() && !ipBodyPanel.isOpenAccessCheckBoxSelected()) {
                    commandExecutor.excuteCurlCommand(
                            getRootCertificateScript(3, ipOrHost, commandUsername, commandPassword, false), true);
                    commandExecutor.setIsloginRetried(false);
                    commandExecutor.excuteCurlCommand(
                            getIntermediateCertificatesScript(3, ipOrHost, commandUsername, commandPassword, false), true);
                } else if (!ipBodyPanel.isOpenAccessCheckBoxSelected()) {
                    commandExecutor.excuteCurlCommand(getRootCertificates, true);
                    commandExecutor.setIsloginRetried(false);
                    commandExecutor.excuteCurlCommand(getIntermediateCertificates, true);
                    
                } else {
                    // The open-access variants match the earlier commands except that the URL path
                    // goes through Management/Anonymous, since there is no session to authorize
                    // the normal path.
                    getRootCertificates = GetCertificatesWithLogin.CURL_ABS_PATH
                            + " --connect-timeout 40 --max-time 40 -k -b " + ckupgrade.getJarLocation() + File.separator
                            + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -c "
                            + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
                            + "_cookies.txt http://" + ipOrHost + "/ssm/Management/Anonymous/CertificateManagement "
                            + "-HContent-Type:text/xml;charset=utf-8 "
                            + "-HsoapAction:'http://www.vendor.example/2014/08/ssm/management/cert#GetCertificate' "
                            + "--data @" + ckupgrade.getJarLocation() + File.separator
                            + "get_root_ca_cert_list_soap.xml";

                    getIntermediateCertificates = GetCertificatesWithLogin.CURL_ABS_PATH
                            + " --connect-timeout 40 --max-time 40 -k -b " + ckupgrade.getJarLocation() + File.separator
                            + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt -c "
                            + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
                            + "_cookies.txt http://" + ipOrHost + "/ssm/Management/Anonymous/CertificateManagement "
                            + "-HContent-Type:text/xml;charset=utf-8 "
                            + "-HsoapAction:'http://www.vendor.example/2014/08/ssm/management/cert#GetCertificate' "
                            + "--data @" + ckupgrade.getJarLocation() + File.separator
                            + "get_int_ca_cert_list_soap.xml";

                    commandExecutor.excuteCurlCommand(getRootCertificates, true);
                    commandExecutor.setIsloginRetried(false);
                    commandExecutor.excuteCurlCommand(getIntermediateCertificates, true);
                }
                // Certificates the executor placed in the panel's invalid list are only printed
                // here; they do not change the status set below.
                if (ipBodyPanel.getInvalidCertificatesList().size() != 0) {
                    System.out.println("Missing Certificates in :::" + ipOrHost);
                    System.out.println(ipBodyPanel.getInvalidCertificatesList());
                }

                // A successful last data push marks the device connected with no remediation.
                // Otherwise the device stays logged in but not connected and is flagged as needing
                // remediation, with an unsupported-version status message.
                if (ipBodyPanel.isLastDataPushSuccess()) {
                    ipBodyPanel.setLoginStatus(true);
                    upgrade.setLoginStatus(true);
                    ipBodyPanel.setDeviceConnectedLabel(true);
                    ipBodyPanel.setRemediationRequired(false);
                    

                } else {
                    logger.info("This Device version is not supported by UpgradeTool");
                    ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_InvalidDeviceVersion"));
                    upgrade.setLoginStatus(true);
                    ipBodyPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_InvalidDeviceVersion"));
                    ipBodyPanel.setLoginStatus(true);
                    ipBodyPanel.setDeviceConnectedLabel(false);
                    ipBodyPanel.setRemediationRequired(true);
                }

            }
        }
        // Every path that does not throw ends by restoring the default cursor and unlocking the
        // Next button. An exception thrown earlier in doInBackground skips both calls, and
        // SwingWorker keeps that exception for get().
        ckupgrade.setCursor(null);
        ckupgrade.unlockNextButton();
        return null;
    }
    
    private String getLoginScript(int model, String ip, String userName, String password) {
        String loginCheckRequest;
        String ipWithOutColon = ip.replace(":", "-");
        if (model == 3) {
            loginCheckRequest = GetCertificatesWithLogin.CURL_ABS_PATH
                    + " --connect-timeout 40 --max-time 40 -k -u " + userName + ":" + password
                    + " http://" + ip + "/prop.htm ";
            System.out.println("login script for PrimeLink ");
        } else {
            loginCheckRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -c "
                    + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator + ipWithOutColon
                    + "_cookies.txt -k http://" + ip + "/LOGIN.cmd --data-urlencode NAME=" + userName
                    + " --data-urlencode PSW=" + password + " -e http://" + ip + "/home ";
        }
        return loginCheckRequest; 
    }
    
    /**
     * Builds the root-certificate request. An open-access setting takes precedence over the model:
     * it gives the Anonymous path with cookies. Model 3 gives basic auth with -s and an unquoted
     * soapAction header, and any other model gives the session-cookie request.
     */
    private String getRootCertificateScript(int model, String ip, String userName, String password,
            boolean openAccessEnabled) {
        String getRootCertificatesRequest;
        // The cookie file name uses the given host with colons turned into dashes and no further
        // escaping, unlike the name built in doInBackground.
        String ipWithOutColon = ip.replace(":", "-");
        if (openAccessEnabled) {
            getRootCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k -b "
                    + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
                    + ipWithOutColon + "_cookies.txt -c " + ckupgrade.getJarLocation()
                    + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt http://"
                    + ip + "/ssm/Management/Anonymous/CertificateManagement "
                    + "-HContent-Type:text/xml;charset=utf-8 "
                    + "-HsoapAction:'http://www.vendor.example/2014/08/ssm/management/cert#GetCertificate' "
                    + "--data @" + ckupgrade.getJarLocation() + File.separator
                    + "get_root_ca_cert_list_soap.xml";
        } else if (model == 3) {
            getRootCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH
                    + " --connect-timeout 40 --max-time 40 -s -k -u " + userName + ":" + password
                    + " http://" + ip + "/ssm/Management/CertificateManagement "
                    + "-HContent-Type:text/xml;charset=utf-8 "
                    + "-HsoapAction:http://www.vendor.example/2014/08/ssm/management/cert#GetCertificate "
                    + "--data @" + ckupgrade.getJarLocation() + File.separator
                    + "get_root_ca_cert_list_soap.xml";
            System.out.println("<<<< getRootCertificatesRequest script for PrimeLink >>>>");
        } else {
            getRootCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k -b "
                    + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
                    + ipWithOutColon + "_cookies.txt -c " + ckupgrade.getJarLocation()
                    + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt http://"
                    + ip + "/ssm/Management/CertificateManagement "
                    + "-HContent-Type:text/xml;charset=utf-8 "
                    + "-HsoapAction:'http://www.vendor.example/2014/08/ssm/management/cert#GetCertificate' "
                    + "--data @" + ckupgrade.getJarLocation() + File.separator
                    + "get_root_ca_cert_list_soap.xml";
        }
        return getRootCertificatesRequest;
    }
    
    /**
     * Mirrors getRootCertificateScript with the same priority of open access over model and the
     * same three request forms, but posts the intermediate-CA SOAP body.
     */
    private String getIntermediateCertificatesScript(int model, String ip, String userName, String password,
            boolean openAccessEnabled) {
        String getIntermediateCertificatesRequest;
        String ipWithOutColon = ip.replace(":", "-");
        if (openAccessEnabled) {
            getIntermediateCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k -b "
                    + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
                    + ipWithOutColon + "_cookies.txt -c " + ckupgrade.getJarLocation()
                    + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt http://"
                    + ip + "/ssm/Management/Anonymous/CertificateManagement "
                    + "-HContent-Type:text/xml;charset=utf-8 "
                    + "-HsoapAction:'http://www.vendor.example/2014/08/ssm/management/cert#GetCertificate' "
                    + "--data @" + ckupgrade.getJarLocation() + File.separator
                    + "get_int_ca_cert_list_soap.xml";
            
        } else if (model == 3) {
            getIntermediateCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH
                    + " --connect-timeout 40 --max-time 40 -s -k -u " + userName + ":" + password
                    + " http://" + ip + "/ssm/Management/CertificateManagement "
                    + "-HContent-Type:text/xml;charset=utf-8 "
                    + "-HsoapAction:http://www.vendor.example/2014/08/ssm/management/cert#GetCertificate "
                    + "--data @" + ckupgrade.getJarLocation() + File.separator
                    + "get_int_ca_cert_list_soap.xml";
            System.out.println("<<<<  PrimeLink getIntermediateCertificatesRequestScript >>>>");
        } else {
            getIntermediateCertificatesRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -k -b "
                    + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
                    + ipWithOutColon + "_cookies.txt -c " + ckupgrade.getJarLocation()
                    + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt http://"
                    + ip + "/ssm/Management/CertificateManagement "
                    + "-HContent-Type:text/xml;charset=utf-8 "
                    + "-HsoapAction:'http://www.vendor.example/2014/08/ssm/management/cert#GetCertificate' "
                    + "--data @" + ckupgrade.getJarLocation() + File.separator
                    + "get_int_ca_cert_list_soap.xml";
        }
        return getIntermediateCertificatesRequest;
    }
    
    /**
     * Builds the data-push status request. Open access takes precedence and sends the given
     * credentials with -u to the Anonymous StatusConfig path. Model 3 sends them with -u to the
     * normal path, and any other model relies on the session cookie and ignores userName and
     * password. All three post the same SOAP body.
     */
    private String getRemoteServiceScript(int model, String ip, String userName, String password,
            boolean openAccessEnabled) {
        // The empty initial value is replaced in every branch, so the method never returns an
        // empty string.
        String remoteServiceRequest = "";
        String ipWithOutColon = ip.replace(":", "-");
        if(openAccessEnabled) {
            remoteServiceRequest =GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -s -k -u " + userName
                    + ":" + password + " http://" + ip + "/ssm/Management/Anonymous/StatusConfig "
                    + "-HContent-Type:text/xml;charset=utf-8 "
                    + "-HsoapAction:http://www.vendor.example/2014/08/ssm/management/statusConfig#GetAttribute "
                    + "--data @" + ckupgrade.getJarLocation() + File.separator
                    + "get_data_push_status_soap.xml";
            System.out.print("OpenAccess Script for getRemoteServiceScript ::" );
            
        } else if (model == 3) {
            System.out.print("PrimeLink Script for getRemoteServiceScript ::" );
            remoteServiceRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -s -k -u " + userName
                    + ":" + password + " http://" + ip + "/ssm/Management/StatusConfig "
                    + "-HContent-Type:text/xml;charset=utf-8 "
                    + "-HsoapAction:http://www.vendor.example/2014/08/ssm/management/statusConfig#GetAttribute "
                    + "--data @" + ckupgrade.getJarLocation() + File.separator
                    + "get_data_push_status_soap.xml";
        } else {
            // The session-cookie variant passes -v instead of -s, so curl produces verbose output
            // for this request.
            remoteServiceRequest = GetCertificatesWithLogin.CURL_ABS_PATH + " --connect-timeout 40 --max-time 40 -v -k -b "
                    + ckupgrade.getJarLocation() + File.separator + "tmp" + File.pathSeparator
                    + ipWithOutColon + "_cookies.txt -c " + ckupgrade.getJarLocation()
                    + File.separator + "tmp" + File.pathSeparator + ipWithOutColon + "_cookies.txt http://"
                    + ip + "/ssm/Management/StatusConfig "
                    + "-HContent-Type:text/xml;charset=utf-8 "
                    + "-HsoapAction:http://www.vendor.example/2014/08/ssm/management/statusConfig#GetAttribute "
                    + "--data @" + ckupgrade.getJarLocation() + File.separator
                    + "get_data_push_status_soap.xml";
            System.out.print("Nextwave Script for getRemoteServiceScript ::" +remoteServiceRequest);
        }        
        return remoteServiceRequest;
    }
}
