/*
 * Carries an InvalidAddressBookParameter SOAP fault from getAddressBook as a checked exception.
 * The detail bean supplied with it is kept for getFaultInfo.
 */
package com.cymelia.webservices.office.device_configuration._1;

import javax.xml.ws.WebFault;

@WebFault(name = "InvalidAddressBookParameter", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
public class InvalidAddressBookParameter_Exception extends Exception {
    
    /**
     * Set only in the constructors, so it keeps whatever detail bean was given, including null.
     */
    private InvalidAddressBookParameter faultInfo;

    public InvalidAddressBookParameter_Exception(String message, InvalidAddressBookParameter faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public InvalidAddressBookParameter_Exception(String message, InvalidAddressBookParameter faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public InvalidAddressBookParameter getFaultInfo() {
        return this.faultInfo;
    }
}
