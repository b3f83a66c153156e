/*
 * Is the checked exception raised when the service replies with a FailedAuthentication SOAP fault.
 * The fault's detail bean travels with it and is read back through getFaultInfo.
 */
package com.cymelia.webservices.office.device_configuration._1;

import javax.xml.ws.WebFault;

@WebFault(name = "FailedAuthentication", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
public class FailedAuthentication_Exception extends Exception {
    
    /**
     * Stores the object passed to the constructor as-is, so it is null if null was given.
     */
    private FailedAuthentication faultInfo;

    public FailedAuthentication_Exception(String message, FailedAuthentication faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public FailedAuthentication_Exception(String message, FailedAuthentication faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public FailedAuthentication getFaultInfo() {
        return this.faultInfo;
    }
}
