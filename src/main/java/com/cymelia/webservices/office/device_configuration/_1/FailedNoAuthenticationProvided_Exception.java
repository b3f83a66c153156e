/*
 * Reports a FailedNoAuthenticationProvided SOAP fault as a checked exception. The WebFault
 * annotation links the fault element name to this class, and the fault's detail bean is kept for
 * getFaultInfo.
 */
package com.cymelia.webservices.office.device_configuration._1;

import javax.xml.ws.WebFault;

@WebFault(name = "FailedNoAuthenticationProvided", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
public class FailedNoAuthenticationProvided_Exception extends Exception {
    
    /**
     * Holds the detail bean supplied at construction and has no setter.
     */
    private FailedNoAuthenticationProvided faultInfo;

    public FailedNoAuthenticationProvided_Exception(String message, FailedNoAuthenticationProvided faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public FailedNoAuthenticationProvided_Exception(String message, FailedNoAuthenticationProvided faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public FailedNoAuthenticationProvided getFaultInfo() {
        return this.faultInfo;
    }
}
