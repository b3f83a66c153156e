/*
 * Turns an InvalidAddressBookProperty SOAP fault from getAddressBook into a checked exception. The
 * detail bean supplied with it can be read back through getFaultInfo.
 */
package com.cymelia.webservices.office.device_configuration._1;

import javax.xml.ws.WebFault;

@WebFault(name = "InvalidAddressBookProperty", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
public class InvalidAddressBookProperty_Exception extends Exception {
    
    /**
     * Holds exactly the bean given to the constructor. Nothing in the class replaces it
     * afterwards.
     */
    private InvalidAddressBookProperty faultInfo;

    public InvalidAddressBookProperty_Exception(String message, InvalidAddressBookProperty faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public InvalidAddressBookProperty_Exception(String message, InvalidAddressBookProperty faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public InvalidAddressBookProperty getFaultInfo() {
        return this.faultInfo;
    }
}
