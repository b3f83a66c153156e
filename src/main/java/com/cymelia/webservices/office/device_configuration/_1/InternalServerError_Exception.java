/*
 * Wraps an InternalServerError SOAP fault as a checked exception. It is the one fault shared by
 * getDeviceCapabilities, getWorkflowManagementState and getAddressBook.
 */
package com.cymelia.webservices.office.device_configuration._1;

import javax.xml.ws.WebFault;

@WebFault(name = "InternalServerError", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
public class InternalServerError_Exception extends Exception {
    
    /**
     * Returned unchanged by getFaultInfo and can be null if the caller passed null.
     */
    private InternalServerError faultInfo;

    public InternalServerError_Exception(String message, InternalServerError faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public InternalServerError_Exception(String message, InternalServerError faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public InternalServerError getFaultInfo() {
        return this.faultInfo;
    }
}
