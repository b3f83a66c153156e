/*
 * Acts as a client-side JAX-WS Service that finds the service description on the classpath once,
 * when the class loads, and hands out DeviceConfigurationPort proxies. The two constructors
 * without a URL use that classpath location and fail with the stored exception if the resource was
 * not found. The other constructors take a caller-supplied URL and skip the lookup entirely.
 */
package com.cymelia.webservices.office.device_configuration._1;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "DeviceConfigurationService", 
                  wsdlLocation = "WSDL",
                  targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1") 
public class DeviceConfigurationService extends Service {

    /**
     * The lookup result and any failure are kept in two statics, so class initialisation never
     * throws. Only the constructors that need the classpath location fail later.
     */
    private final static URL DEVICECONFIGURATIONSERVICE_WSDL_LOCATION;
    private final static WebServiceException DEVICECONFIGURATIONSERVICE_EXCEPTION;
    private final static QName DEVICECONFIGURATIONSERVICE_QNAME = new QName("http://www.cymelia.com/webservices/office/device_configuration/1", "DeviceConfigurationService");

    static {
        // A relative resource name resolves against this class's package directory. getResource
        // returns null when nothing is there, and no exception is thrown at this point.
        DEVICECONFIGURATIONSERVICE_WSDL_LOCATION = DeviceConfigurationService.class.getResource("WSDL");
        WebServiceException e = null;
        if (DEVICECONFIGURATIONSERVICE_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find 'WSDL' wsdl. Place the resource correctly in the classpath.");
        }
        DEVICECONFIGURATIONSERVICE_EXCEPTION = e;
    }

    /**
     * __getWsdlLocation runs before super, so a missing resource surfaces here as an unchecked
     * WebServiceException.
     */
    public DeviceConfigurationService() {
        super(__getWsdlLocation(), DEVICECONFIGURATIONSERVICE_QNAME);
    }
    
    public DeviceConfigurationService(WebServiceFeature ... features) {
        super(__getWsdlLocation(), DEVICECONFIGURATIONSERVICE_QNAME, features);
    }
    

    /**
     * Because a URL is passed in, this constructor works even when the classpath resource is
     * absent, since the stored exception is never consulted.
     */
    public DeviceConfigurationService(URL wsdlLocation) {
        super(wsdlLocation, DEVICECONFIGURATIONSERVICE_QNAME);
    }

    public DeviceConfigurationService(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, DEVICECONFIGURATIONSERVICE_QNAME, features);
    }

    /**
     * Lets the caller override the service QName, which must match a service declared in the
     * description at wsdlLocation.
     */
    public DeviceConfigurationService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public DeviceConfigurationService(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns DeviceConfigurationPort
     */
    @WebEndpoint(name = "DeviceConfigurationPort")
    public DeviceConfigurationPort getDeviceConfigurationPort() {
        // The port QName must name a port in the loaded description's service, otherwise getPort
        // cannot bind the proxy.
        return super.getPort(new QName("http://www.cymelia.com/webservices/office/device_configuration/1", "DeviceConfigurationPort"), DeviceConfigurationPort.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns DeviceConfigurationPort
     */
    @WebEndpoint(name = "DeviceConfigurationPort")
    public DeviceConfigurationPort getDeviceConfigurationPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://www.cymelia.com/webservices/office/device_configuration/1", "DeviceConfigurationPort"), DeviceConfigurationPort.class, features);
    }

    /**
     * Throws the same exception instance created during static initialisation on every call while
     * the resource is missing.
     */
    private static URL __getWsdlLocation() {
        if (DEVICECONFIGURATIONSERVICE_EXCEPTION!= null) {
            throw DEVICECONFIGURATIONSERVICE_EXCEPTION;
        }
        return DEVICECONFIGURATIONSERVICE_WSDL_LOCATION;
    }

}
