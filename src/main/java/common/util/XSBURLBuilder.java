package common.util;

import common.util.inspect.gdb;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class will hold constants necessary to build the proper urls for
 * the XSB server.  This class will describe a URL pointing to both the 
 * program CD and the device specific CD.
 */
public class XSBURLBuilder implements XSBURLBuilderIF
{
    private String       baselineVersion;
    private String       printStationSerialNumber;
    private String       programCode;
    private String       xsbServerHostName;

    private static final String NO_HOST_ID = null;
    private static final String NO_SERIAL_NO = null;
    private static final String   COMMON_UTIL_XSBURLBUILDER_PLATFORM = "common.util.xsburlbuilder.platform";
	
	// property for sus server protocol
	private static final String susServerProtocol = "psip.sus.server.protocol";
    private String                httpProtocol = System.getProperty (susServerProtocol, 
                                                                     System.getProperty ("psip.mdt.server.protocol", "https"))
                                                       + "://";
    
    private static final String   SERVER_PATH = "/cd/archive/";
    private static final String   HOST_CONTROLLER_ID_PARAM = "?hostControllerId=";
    private static final String   CD_SDF = "cd.sdf";
    private static final String   BASE_SDM = System.getProperty ("psip.sus.server.uri", "") + "/sus/archive/";  // Base System Definition (System-Mode) URL
    private static final String   BASE_MAILBOX = System.getProperty ("psip.base.mailbox.uri", "/sus/mailbox/");
    private static final String   MF_URI = "/mf"; // Means you want the MF Specific JAR Files
    public static final String    BASE_SDM_LIC = "/sus/swlic/";  // Base SDM URI Plus Software Licensing
    private static final String   PSIP_LICENSE_VERSION = "/1.000";

    boolean useMailboxProperty = false;
    
    /**
     * Constructor
     */
    public XSBURLBuilder (String xsbServerHostName, String baselineVersion, String printStationSerialNumber, String programCode)
    {
        try
        {
            this.baselineVersion = baselineVersion;
            this.printStationSerialNumber = printStationSerialNumber;
            this.programCode = programCode;
            this.xsbServerHostName = xsbServerHostName;
            initMailboxURI();
        }
        catch (Exception e)
        {
            gdb.printex ("XSBURLBuilder.ctor", e);
        }
    }

    /*
     * Constructor for passing in protocol.
     */
    public XSBURLBuilder (String protocol, String xsbServerHostName, String baselineVersion, String printStationSerialNumber, String programCode)
    {
      this (xsbServerHostName, baselineVersion, printStationSerialNumber, programCode);
      setProtocol (protocol);
    }

    // Builds the host name (with port and path) from a sync host URL
    public XSBURLBuilder (URL syncHost, String mailboxVersion, String deviceSerial)
    {
        this (syncHost.getProtocol (), syncHost.getHost(), mailboxVersion,
              deviceSerial, System.getProperty (COMMON_UTIL_XSBURLBUILDER_PLATFORM, "discovery"));
        
        // append the port if it's explicitly specified
        int port = syncHost.getPort();
        if ( port != -1 )
            xsbServerHostName += ":" + port;    // append the explicit port
        
        // check to see if there is a path
        String uriPath = syncHost.getPath();
        if ( uriPath.length() > 1 )
            xsbServerHostName += uriPath; 
        
        initMailboxURI(true);
    }

   /**
    * Sets useMailboxProperty from the property psip.mdt.server.usemailbox,
    * falling back to the given default when the property is not set.
    * 
    * @param useMailbox or not.
    */
    private void initMailboxURI(boolean useMailbox) {
        final String propertyValue = 
            System.getProperty ("psip.mdt.server.usemailbox", String.valueOf(useMailbox));
        useMailboxProperty = Boolean.parseBoolean(propertyValue);
    }

    /**
     * Sets useMailboxProperty, true only if the property
     * psip.mdt.server.usemailbox is TRUE
     */
    protected void initMailboxURI() {
      useMailboxProperty = Boolean.getBoolean("psip.mdt.server.usemailbox");
    }


    public String getURL (String hostID, String serialNumber)
    {
        return getDeviceSDMURL();
    }
    
    public String getURL ()
    {
        return getURL (NO_HOST_ID, NO_SERIAL_NO);
    }
    
    public String getProgramXSBURL()
    {
    	String baseURL = getBaseXSBURL (programCode, baselineVersion);
        return baseURL + '/' + CD_SDF;
        
    }
    private String getBaseXSBURL (String programCode, String baseLineVersion)
    {
        return httpProtocol + xsbServerHostName + SERVER_PATH + programCode + '/' + baseLineVersion;
    }
    
    private String getDeviceXSBURL (String programCode, String baseLineVersion, String serialNumber, String hostID)
    {
    	String deviceXSBURL = getBaseXSBURL (programCode, baseLineVersion) + '/' + serialNumber + '/' + CD_SDF;
        if (hostID != null)
        	deviceXSBURL += HOST_CONTROLLER_ID_PARAM + hostID;
        return deviceXSBURL;
    }
    
    public String getProgramSDMUrl ()
    {
        // determine if we should return mailbox, or sdm
        if ( useMailboxProperty )
            return getFleetMailboxURL();
        else
        {
            return getBaseSDMURL (programCode, baselineVersion) + MF_URI;
        }
    }
    private String getBaseSDMURL (String programCode, String baselineVersion)
    {
        return httpProtocol + xsbServerHostName + BASE_SDM + programCode + '/' + baselineVersion;
    }

    public String getDeviceSDMURL ()
    {
        // determine if we should return mailbox, or sdm
        if ( useMailboxProperty )
            return getDeviceMailboxURL();
        else
        {
            return getBaseSDMURL (programCode, baselineVersion) + '/' + printStationSerialNumber + MF_URI;
        }
    }
 
    public String getLicensingURL (String hostID, String serialNumber)
    {
        return getBaseLicensingURL (serialNumber) + hostID + PSIP_LICENSE_VERSION;        
    }    

    private String getBaseLicensingURL (String serialNumber)
    {
        return httpProtocol + xsbServerHostName + BASE_SDM_LIC + programCode + '/' + baselineVersion + '/' + serialNumber + '/';
    }    
    
    public void setAuthenticationInfo()
    {
        String hostname = xsbServerHostName;
        try
        {
            URL url = new URL(getDeviceMailboxURL());
            hostname = url.getHost();
        }
        catch (MalformedURLException e)
        {
            gdb.printex("Problem getting URL", e);
        }
        setAuthenticationInfo(hostname);
    }
    
    public void setAuthenticationInfo(String host)
    {
        HTTPSetup.addAuthentication (host, printStationSerialNumber);
    }
    
    public void setAuthenticationInfo(String host, String realm)
    {
        HTTPSetup.addAuthentication (host, printStationSerialNumber, realm);
    }
    
    /**
     * This returns the serial number that is being used by the XSBURLBuilder
     * @return the serial number
     */
    public String getSerialNumber()
    {
        return printStationSerialNumber;
    }

    /**
     * Returns the currently used HTTP protocol prefix
     *
     * @return string containing protocol/version info for http
     */
    public String getProtocol()
    {
      return httpProtocol;
    }

    /**
     * Sets the protocol used in the built URLs.
     * @param protocol protocol to use
     */
    public final void setProtocol (String protocol)
    {
        if ( protocol != null )
            httpProtocol = protocol + "://";
    }
    
    /**
     * Changes the protocol to HTTP or HTTPS depending on boolean used
     * @param useHttp On or Off
     */
    public void setProtocol (boolean useHttp)
    {
        if ( useHttp )
            setProtocol ("http");
        else
            setProtocol ("https");
    }
    
    public String getDeviceMailboxURI()
    {
        StringBuilder sb = getBaseMailBoxURI();
        sb.append('/').append(printStationSerialNumber).append(MF_URI);
        return sb.toString();
    }

    private StringBuilder getBaseMailBoxURI()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_MAILBOX).append(programCode);
        sb.append('/').append(baselineVersion);
        return sb;
    }
        
    public String getDeviceMailboxURL()
    {
        return httpProtocol + xsbServerHostName + getDeviceMailboxURI();
    }    

    public String getFleetMailboxURL()
    {
        return httpProtocol + xsbServerHostName + getFleetMailBoxURI();
    }    

    public String getFleetMailBoxURI()
    {
        StringBuilder sb = getBaseMailBoxURI();
        sb.append(MF_URI);
        return sb.toString(); 
    }

    // STATIC
    public static boolean isLicenseURL(String url)
    {
        return url.contains(XSBURLBuilder.BASE_SDM_LIC);
    }
    
    
    /**
     * This method will be used to add both standard PSIP Authentication and Alternate Authentication
     */
    public void addAuthenticationInfo()
    {
        HTTPSetup.addAuthenticationInfo(xsbServerHostName);
    }
    
    /**
     * Allows to set value of property from client application
     * @param useMailbox or not.
     */
    public void setUseMailbox(boolean useMailbox)
    {
        useMailboxProperty = useMailbox;
    }
        
}
