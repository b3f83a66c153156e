/*
 * Raises a ValidationFailed SOAP fault from getAddressBook as a checked exception. The fault's
 * detail bean stays reachable through getFaultInfo.
 */
package com.cymelia.webservices.office.device_configuration._1;

import javax.xml.ws.WebFault;

@WebFault(name = "ValidationFailed", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
public class ValidationFailed_Exception extends Exception {
    
    /**
     * Stores the detail bean given at construction, which may be null.
     */
    private ValidationFailed faultInfo;

    public ValidationFailed_Exception(String message, ValidationFailed faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public ValidationFailed_Exception(String message, ValidationFailed faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public ValidationFailed getFaultInfo() {
        return this.faultInfo;
    }
}
