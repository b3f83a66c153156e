/*
 * Declares the client contract for a SOAP device-configuration service as a JAX-WS endpoint
 * interface. Five operations are exposed: interface version, device information, device
 * capabilities, workflow management state and the address book. Because the binding uses BARE
 * parameter style, each method sends its single argument as the whole SOAP body element and
 * receives one element back, so no wrapper element is built. A proxy for this interface is
 * obtained from DeviceConfigurationService, and declared checked exceptions are raised when the
 * server replies with the matching SOAP fault.
 */
package com.cymelia.webservices.office.device_configuration._1;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * XmlSeeAlso adds the ObjectFactory classes for WS-Security, WS-Security utility, XML Signature,
 * XOP and WS-Addressing to the JAXB context, so header and signature elements from those schemas
 * can be marshalled and unmarshalled alongside this package's own types.
 */
@WebService(targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1", name = "DeviceConfigurationPort")
@XmlSeeAlso({org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.ObjectFactory.class, org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_utility_1_0.ObjectFactory.class, ObjectFactory.class, org.w3._2000._09.xmldsig_.ObjectFactory.class, org.w3._2004._08.xop.include.ObjectFactory.class, org.xmlsoap.schemas.ws._2004._08.addressing.ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface DeviceConfigurationPort {

    // Declares no checked fault, so any SOAP fault the server returns reaches the caller as an
    // unchecked JAX-WS runtime exception rather than a typed one.
    @WebResult(name = "InterfaceVersion", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1", partName = "response")
    @WebMethod(operationName = "GetInterfaceVersion", action = "http://www.cymelia.com/webservices/office/device_configuration/1/GetInterfaceVersion")
    public InterfaceVersion getInterfaceVersion(
        @WebParam(partName = "request", name = "GetInterfaceVersionRequest", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
        GetInterfaceVersionRequest getInterfaceVersionRequest
    );

    // Like getInterfaceVersion, this has no declared faults, so callers must handle failures
    // through the unchecked JAX-WS exceptions.
    @WebResult(name = "DeviceInformationResponse", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1", partName = "response")
    @WebMethod(operationName = "GetDeviceInformation", action = "http://www.cymelia.com/webservices/office/device_configuration/1/GetDeviceInformation")
    public DeviceInformationResponse getDeviceInformation(
        @WebParam(partName = "request", name = "GetDeviceInformationRequest", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
        GetDeviceInformationRequest getDeviceInformationRequest
    );

    // The argument is an empty-content VoidRequestType, sent under the element name VoidRequest;
    // only InternalServerError is mapped to a checked exception.
    @WebResult(name = "GetDeviceCapabilitiesResponse", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1", partName = "response")
    @WebMethod(operationName = "GetDeviceCapabilities", action = "http://www.cymelia.com/webservices/office/device_configuration/1/GetDeviceCapabilities")
    public GetDeviceCapabilitiesResponseType getDeviceCapabilities(
        @WebParam(partName = "request", name = "VoidRequest", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
        VoidRequestType voidRequest
    ) throws InternalServerError_Exception;

    // Reuses VoidRequestType but sends it under a different element name, so the body element
    // differs from getDeviceCapabilities even though the Java type is the same.
    @WebResult(name = "GetWorkflowManagementStateResponse", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1", partName = "response")
    @WebMethod(operationName = "GetWorkflowManagementState", action = "http://www.cymelia.com/webservices/office/device_configuration/1/GetWorkflowManagementState")
    public GetWorkflowManagementStateResponseType getWorkflowManagementState(
        @WebParam(partName = "request", name = "GetWorkflowManagementStateVoidRequest", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
        VoidRequestType getWorkflowManagementStateVoidRequest
    ) throws InternalServerError_Exception;

    // Unlike the other operations, the part names here are GetAddressBookRequest and
    // GetAddressBookResponse rather than request and response. Nine checked faults are declared,
    // each raised when the server's SOAP fault detail matches the corresponding WebFault element.
    @WebResult(name = "GetAddressBookResponse", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1", partName = "GetAddressBookResponse")
    @WebMethod(operationName = "GetAddressBook", action = "http://www.cymelia.com/webservices/office/device_configuration/1/GetAddressBook")
    public GetAddressBookResponseType getAddressBook(
        @WebParam(partName = "GetAddressBookRequest", name = "GetAddressBookRequest", targetNamespace = "http://www.cymelia.com/webservices/office/device_configuration/1")
        GetAddressBookRequestType getAddressBookRequest
    ) throws FailedAuthentication_Exception, FailedNoAuthenticationProvided_Exception, InternalServerError_Exception, InvalidAddressBookParameter_Exception, InvalidAddressBookProperty_Exception, InvalidArgument_Exception, InvalidXML_Exception, OperationNotAllowedForRemoteClients_Exception, ValidationFailed_Exception;
}
