/*
 * Surfaces an InvalidXML SOAP fault from getAddressBook as a checked exception. Its detail bean is
 * exposed through getFaultInfo.
 */
package com.cymelia.webservices.office.device_configuration._1;

import javax.xml.ws.WebFault;

@WebFault(name = "InvalidXML", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
public class InvalidXML_Exception extends Exception {
    
    /**
     * Assigned only in the constructors, with null allowed.
     */
    private InvalidXML faultInfo;

    public InvalidXML_Exception(String message, InvalidXML faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public InvalidXML_Exception(String message, InvalidXML faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public InvalidXML getFaultInfo() {
        return this.faultInfo;
    }
}
