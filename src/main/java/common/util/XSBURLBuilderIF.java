package common.util;

/**
 * This interface will contain methods used for XSBURLBuilders.
 */
public interface XSBURLBuilderIF
{

    String getURL (String hostID, String serialNumber);
    String getURL ();

    String getProgramXSBURL();
    String getProgramSDMUrl ();  // <xsbServerHostName>/sus/archive/<programCode>/<programCodeBaseLineVersion>/mf (aka SDM URL)
    String getLicensingURL (String hostID, String serialNumber);
    String getDeviceSDMURL ();  // <xsbServerHostName>/sus/archive/<programCode>/<programCodeBaseLineVersion>/<serialNumber>/mf

	void setProtocol (String protocol);

    String getDeviceMailboxURI();

    void setAuthenticationInfo();

    /**
     * This returns the serial number that is being used by the XSBURLBuilder
     * @return the serial number
     */
    String getSerialNumber();
}
