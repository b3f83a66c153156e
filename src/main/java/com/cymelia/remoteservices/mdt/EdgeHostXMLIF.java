/*
 * Holds the constants shared by Edge Host SOAP request building and response parsing. It covers
 * element and tag names, the SOAP envelope text, date patterns, response-code bands, MIME
 * multipart settings, property keys and the upload chunk size. The interface declares no methods,
 * so code uses these values by implementing it or naming them directly. Several constants share
 * one string, such as "Manifest" or "result". They differ only in the use their names mark, so
 * changing one value does not change its twins.
 */
package com.cymelia.remoteservices.mdt;

import org.jdom.Namespace;

/**
 * Constants and attribute names used for the XML request
 * resultMessages and other supporting values 请求Resultmessages和其他支持值
 */
public interface EdgeHostXMLIF {

    /**
     * Local element names without a namespace prefix.
     */
    String SOAP_BODY = "Body";
    String SOAP_ENVELOPE_TAG = "Envelope";

    String PING_RESPONSE =  "PingResponse";
    String BEGIN_SESSION_RESPONSE =  "BeginSessionResponse";

    /**
     * SimpleDateFormat patterns; Z writes a numeric offset such as -0800. The MILLIS form adds
     * three fraction digits.
     */
    String STANDARD_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    String STANDARD_DATE_FORMAT_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    String LOG_ENTRY_TIME_STAMP_FORMAT = "yyyyMMdd -> HH:mm:ss";
    // The format for showing wall clock time
    String WALL_CLOCK_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Same URIs that SOAP_ENVELOPE and XSD_SCHEMA_INSTANCE_NS declare.
     */
    String XML_SCHEMA_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";
    String XML_SCHEMA_DEF = "http://www.w3.org/2001/XMLSchema";


    /**
     * Only the opening envelope tag, left unclosed. Callers must append the header, the body and a
     * closing soapenv:Envelope tag.
     */
    String SOAP_ENVELOPE = "<soapenv:Envelope " +
            "   xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"" +
            "   xmlns:xsd=" + '"' + XML_SCHEMA_DEF + '"' +
            "   xmlns:xsi=" + '"' + XML_SCHEMA_INSTANCE + "\">";

    String SOAP_HEADER = "<soapenv:Header/>";

    String SESSION_ID = "SessionId";

    String RESPONSE_STATUS = "ResponseStatus";

    String RESPONSE_CODE = "Code";

    /**
     * Delineates range between success code and error codes. The minumum value
     * for success is MIN_SUCCESS_CODE, the maximum value is MAX_SUCCESS_CODE.
     * 错误代码的范围
     * 最小成功代码，最大成功代码
     */
    int MIN_SUCCESS_CODE = 100;
    /**
     * Success spans 100 to 199. For example, SESSION_NOT_FOUND 302 lies above MAX_SUCCESS_CODE and
     * not above MAX_WARN_CODE, while GENERAL_SERVER_ERROR 400 lies above both.
     */
    int MAX_SUCCESS_CODE = 199;
    int MAX_WARN_CODE = 399;

    String RESPONSE_DETAIL = "Detail";

    String RESPONSE_REASON = "Reason";

    String CANCEL_SESSION_RESPONSE =  "CancelSessionResponse";

    String CLOSE_SESSION_RESPONSE =  "CloseSessionResponse";

    String GET_STATUS_RESPONSE =  "GetSessionStatusResponse";

    String CURRENT_SESSION_DURATION =  "CurrentSessionDuration";

    /**
     * Possible values of the CheckSumStatus element.
     */
    String CHECKSUM_OK_VALUE =  "ok";
    String CHECKSUM_FAILED_VALUE =  "failed";
    String CHECKSUM_NOTDONE_VALUE =  "notDone";

    /**
     * MANIFEST_NAME and MANIFEST_ENTRY_NAME are both "Name"; only the parent element tells them
     * apart.
     */
    String MANIFEST_TAG = "Manifest";

    String MANIFEST_ORIGINAL_SESSION_ID = "OriginalSessionId";

    String MANIFEST_UPLOAD_SOURCE = "UploadSource";

    String MANIFEST_ROUTING_KEY = "RoutingKey";

    String MANIFEST_SERVER_RECEIVE_TIME = "ServerReceiveTime";

    String MANIFEST_DEVICE_ID = "DeviceId";

    String MANIFEST_PLATFORM_CODE = "PlatformCode";

    String MANIFEST_PRODUCT_ID = "ProductID";

    String MANIFEST_ENTRY_TYPE = "Type";

    String MANIFEST_ENTRY_FORMAT = "Format";

    String MANIFEST_ENTRY_FORMAT_VERSION = "FormatVersion";

    String MANIFEST_NAME = "Name";

    String MANIFEST_ENTRIES = "Entries";

    String MANIFEST_ENTRY_NAME = "Name";

    String MANIFEST_ENTRY_SERVICEKEYLIST = "ServiceKeyList";

    String MANIFEST_ENTRY_SERVICEKEY = "ServiceKey";

    String MANIFEST_ENTRY = "ManifestEntry";

    /**
     * Children of TransactionInfo, which describe one uploaded chunk and mark whether it is the
     * last.
     */
    String TRANSACTIONINFO_CONTAINERNAME = "ContainerName";

    String TRANSACTIONINFO_CHUNKSIZE = "ChunkSize";

    String TRANSACTIONINFO_BYTEOFFSET = "ByteOffset";

    String TRANSACTIONINFO_ENCODING = "Encoding";

    String TRANSACTIONINFO_CHECKSUM = "CheckSum";

    String TRANSACTIONINFO_LASTCHUNK = "LastChunk";

    String TRANSACTIONINFO =  "TransactionInfo";

    String UPLOAD_REQUEST =  "Upload";

    String UPLOAD_REQUEST_MANIFEST =  "Manifest";

    String UPLOAD_RESPONSE =  "UploadResponse";

    /**
     * The start parameter names XEROX_CONTENT_ID, so the part with that Content-ID is the root
     * SOAP part. Parts are separated by the MIME_SEPARATOR boundary, and the header value contains
     * a tab.
     */
    String XEROX_CONTENT_ID = "upload.request@remoteservices.example";
    String XEROX_ATTACHMENT_CONTENT_ID = "attachment.request@remoteservices.example";
    String MIME_SEPARATOR = "MIME_HEADER";
    String MULTIPART_CONTENT_TYPE = "multipart/related; " +
            "type=\"text/xml\"; " +
            "start=\"" + XEROX_CONTENT_ID + "\"; \t" +
            "boundary=\"" + MIME_SEPARATOR + '"';

    // MDT and XSB property names
    String MDTServerURN = "psip.mdt.server.urn";
    /**
     * MDTServerURN is a property key, while REF_SERVER_URN is a value.
     */
    String REF_SERVER_URN = "urn:mdt-test-server";
    /**
     * MDT product code URN
     */
    String MDT_PROD_URN = "urn:com.cymelia.dcs.mdt3.request";
    /**
     * Edge Host API returns. The return data members are "result"
     */
    String BEGIN_SESSION_RETURN = "result";
    /**
     * Every Edge Host call returns its data in a member named "result".
     */
    String CANCEL_SESSION_RETURN = "result";
    String CLOSE_SESSION_RETURN = "result";
    String UPLOAD_RETURN  = "result";
    String GET_SESSION_STATUS_RETURN = "result";
    String PING_RETURN  = "result";
    String IGENProgID = "igen";
    String RiversProgID = "rivers";
    String ChamonixProgID = "chamonix";
    /**
     * Edge Host Response Codes and Messages
     */
    int SUCCESS = 100;
    /**
     * SESSION_TIMED_OUT 305 is declared after 400 but belongs with the 3xx session codes.
     */
    int INVALID_REQUEST = 301;
    int SESSION_NOT_FOUND = 302;
    int SESSION_NOT_OPEN = 303;
    int AUTHENTICATION_ERROR = 304;
    int GENERAL_SERVER_ERROR = 400;

    int SESSION_TIMED_OUT = 305;

    /**
     * JDOM namespace objects for building and finding prefixed elements; their URIs match the
     * envelope text.
     */
    Namespace XSD_SCHEMA_INSTANCE_NS = Namespace.getNamespace("xsi",XML_SCHEMA_INSTANCE);
    Namespace SOAPENV_NAMESPACE = Namespace.getNamespace("soapenv","http://schemas.xmlsoap.org/soap/envelope/");

    /**
     * If used as the chunk length, a 600000-byte file goes up in three chunks at offsets 0, 262144
     * and 524288, the last carrying 75712 bytes.
     */
    int CHUNK_SIZE = 262144; // 256 * 1024

    /**
     * RemoteServicesProxyImpl.configure sets the same "http.proxyUser" key as a literal.
     */
    String ProxyUser = "http.proxyUser";
    String ProxyPassword = "http.proxyPassword";

    String SProxyUser = "https.proxyUser";
    String SProxyPassword = "https.proxyPassword";

    /**
     * The scheme prefixes end in a space so the credential token can be appended directly after
     * the Proxy-Authorization header name.
     */
    String ProxyAuthorization = "Proxy-Authorization";
    String BasicAuthenticationType = "Basic ";

    String DigestAuthenticationType = "Digest ";


    /**
     * System property keys naming the MDT and XSB hosts.
     */
    String MDTServerHost = "psip.mdt.server";

    String XSBServerHost = "psip.xsb.server";

    /**
     * Property for the port number of the MDT server
     */
    String MDTServerPort = "psip.mdt.server.port";

    /**
     * Property that identifies the URI of the MDT server
     */
    String MDTServerURI = "psip.mdt.server.uri";

    /**
     * Property that identifies the protocol of the MDT server
     */
    String MDTServerProtocol = "psip.mdt.server.protocol";

    /**
     * Property that indicates the DFE proxy should be used
     */
    String UseProxyServer = "PSIP.useDFEProxy";

    /**
     * Property that indicates proxy authentication should be used
     */
    String UseProxyAuthentication = "PSIP.useProxyAuthentication";

    /**
     * Command names
     */
    String BeginSession = "BeginSession";
    /**
     * Operation names, which match the stems of the *Response element names.
     */
    String CancelSession = "CancelSession";
    String CloseSession = "CloseSession";
    String Upload = "Upload";
    String GetSessionStatus = "GetSessionStatus";

    /**
     * Parameter or XML tag names
     */
    String DeviceSerialNumber = "DeviceSerialNumber";
    /**
     * SessionId and ProductID repeat SESSION_ID and MANIFEST_PRODUCT_ID.
     */
    String SessionId = "SessionId";
    String ProgramCode = "ProgramCode";
    String ProductID = "ProductID";

    /**
     * Namespaces
     */
    String PAYLOAD_NAMESPACE_URI = "java:com.cymelia.hc.webservices.mdt3.request.payload";

    /**
     * Object names
     */
    String HTTP_Protocol = "http";
    /**
     * Possible values of the MDTServerProtocol property.
     */
    String HTTPS_Protocol = "https";

    String SessionStatus = "SessionStatus";
    String ContainerStatusList = "ContainerStatusList";
    String ContainerStatus = "ContainerStatus";
    String DataHandler= "DataHandler";

    String TRANSACTION_INFO = "TransactionInfo";

    String Manifest = "Manifest";
    String ServiceKey = "ServiceKey";
    String ServiceKeyList = "ServiceKeyList";

    /**
     * Tag names for device, container and checksum status elements.
     */
    String PROGRAM_CODE_TAG = "ProgramCode";
    String SERIAL_NUMBER_TAG = "DeviceSerialNumber";
    String TIME_STAMP_TAG = "EpochTimestamp";
    String CONTAINER_LIST_TAG = "ContainerList";
    String CONTAINER_TAG = "Container";
    String CONTAINER_NAME_TAG = "ContainerName";
    String DEVICE_LOCALTIME_TAG = "DeviceLocalTime";
    String CDUPLOAD_TAG = "CDUpload";
    String BYTES_RECEIVED_TAG = "BytesReceived";
    String CHECKSUM_STATUS_TAG = "CheckSumStatus";
}
