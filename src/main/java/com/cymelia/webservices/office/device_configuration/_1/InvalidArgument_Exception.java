/*
 * Represents an InvalidArgument SOAP fault as a checked exception that getAddressBook callers can
 * catch. The detail bean is available through getFaultInfo.
 */
package com.cymelia.webservices.office.device_configuration._1;

import javax.xml.ws.WebFault;

@WebFault(name = "InvalidArgument", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
public class InvalidArgument_Exception extends Exception {
    
    /**
     * Keeps the supplied detail bean unchanged, and it may be null.
     */
    private InvalidArgument faultInfo;

    public InvalidArgument_Exception(String message, InvalidArgument faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public InvalidArgument_Exception(String message, InvalidArgument faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public InvalidArgument getFaultInfo() {
        return this.faultInfo;
    }
}
