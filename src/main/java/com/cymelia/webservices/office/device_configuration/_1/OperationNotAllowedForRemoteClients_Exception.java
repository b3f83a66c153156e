/*
 * Maps the OperationNotAllowedForRemoteClients SOAP fault, declared by getAddressBook, to a
 * checked exception. The fault's detail bean is retained and returned by getFaultInfo.
 */
package com.cymelia.webservices.office.device_configuration._1;

import javax.xml.ws.WebFault;

@WebFault(name = "OperationNotAllowedForRemoteClients", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
public class OperationNotAllowedForRemoteClients_Exception extends Exception {
    
    /**
     * Holds the bean exactly as passed in. There is no setter, so it stays fixed for the
     * exception's lifetime.
     */
    private OperationNotAllowedForRemoteClients faultInfo;

    public OperationNotAllowedForRemoteClients_Exception(String message, OperationNotAllowedForRemoteClients faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public OperationNotAllowedForRemoteClients_Exception(String message, OperationNotAllowedForRemoteClients faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public OperationNotAllowedForRemoteClients getFaultInfo() {
        return this.faultInfo;
    }
}
