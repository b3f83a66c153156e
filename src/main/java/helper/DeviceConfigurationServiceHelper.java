/*
 * Talks to a device's configuration web service over SOAP and pulls version, capability and
 * serial-number data from its replies. Connect builds the endpoint URL, loads the bundled WSDL,
 * attaches the inner SOAP handler and points the port at the device. The request methods then use
 * that shared port, so Connect has to run first. The capability and workflow calls first write the
 * returned XML under a logs folder, read it back, pick out version parts with XPath and store them
 * in fields and in DevCapArr. Loading the class also replaces the process-wide HTTPS trust and
 * hostname checks.
 */
package helper;

import DeviceConfiguration.XMLToMapConverter;

import com.sun.xml.ws.developer.MemberSubmissionAddressingFeature;
import com.sun.xml.ws.developer.WSBindingProvider;
import com.cymelia.webservices.office.device_configuration._1.DeviceConfigurationPort;
import com.cymelia.webservices.office.device_configuration._1.DeviceConfigurationService;
import com.cymelia.webservices.office.device_configuration._1.DeviceInformationResponse;
import com.cymelia.webservices.office.device_configuration._1.GetDeviceCapabilitiesResponseType;
import com.cymelia.webservices.office.device_configuration._1.GetDeviceInformationRequest;
import com.cymelia.webservices.office.device_configuration._1.GetInterfaceVersionRequest;
import com.cymelia.webservices.office.device_configuration._1.GetWorkflowManagementStateResponseType;
import com.cymelia.webservices.office.device_configuration._1.InterfaceVersion;
import com.cymelia.webservices.office.device_configuration._1.VoidRequestType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.swing.JOptionPane;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.PortInfo;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DeviceConfigurationServiceHelper 
{
	/**
	 * The global logger is used only by the serial-number lookup; the other methods print to
	 * standard output.
	 */
	private static final Logger logger = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);
	/**
	 * Registered on every port built by Connect. It rewrites only outbound messages, fixing
	 * prefixes and namespace declarations and reordering the addressing headers; inbound messages
	 * pass through unchanged.
	 */
	private class HandleSoap implements SOAPHandler<SOAPMessageContext> 
	{
		@Override
		public void close(MessageContext arg0) 
		{
		}

		@Override
		public boolean handleFault(SOAPMessageContext arg0) 
		{
			// Returning false tells the handler chain to stop processing the fault at this
			// handler.
			return false;
		}

		@Override
		public boolean handleMessage(SOAPMessageContext arg0) 
		{
			Boolean outbound = (Boolean) arg0
					.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
			// Unboxing assumes the runtime has set the outbound property; a missing value would
			// throw a NullPointerException here.
			if (outbound)
			{
				try
				{
					SOAPMessage message = arg0.getMessage();
					SOAPEnvelope soapEnvelope = message.getSOAPPart().getEnvelope();
					SOAPHeader soapHeader = message.getSOAPHeader();
					SOAPBody soapBody = message.getSOAPBody();
					if (soapEnvelope != null)
					{
						// Renames the envelope prefix to "soap" and drops the runtime's "S"
						// declaration, then declares the xsi, xsd, wsa, wsse and wsu prefixes as
						// plain attributes.
						soapEnvelope.setPrefix("soap");
						soapEnvelope.removeNamespaceDeclaration("S");
						soapEnvelope.addAttribute(
								new QName("xmlns:xsi"),
								"http://www.w3.org/2001/XMLSchema-instance");
						soapEnvelope.addAttribute(new QName("xmlns:xsd"),
								"http://www.w3.org/2001/XMLSchema");
						soapEnvelope
								.addAttribute(
										new QName("xmlns:wsa"),
										"http://schemas.xmlsoap.org/ws/2004/08/addressing");
						soapEnvelope
								.addAttribute(
										new QName("xmlns:wsse"),
										"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
						soapEnvelope
								.addAttribute(
										new QName("xmlns:wsu"),
										"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
					}
					if (soapBody != null)
					{
						soapBody.setPrefix("soap");
						// The body keeps only a wsa declaration; every other prefix declared on it
						// is removed.
						removeNamespaceDeclarations(soapBody);
					}
					if (soapHeader != null)
					{
						handleHeaders(soapHeader);
					}
				}
				catch (SOAPException e)
				{
					// A SOAPException is only printed, and the message is still sent in whatever
					// state it was left.
					e.printStackTrace();
				}
			}
			// Returning true lets the chain go on, so the message is sent.
			return true;
		}

		@Override
		public Set<QName> getHeaders()
		{
			// The handler declares no header names of its own.
			return null;
		}

		/**
		 * Takes To, ReplyTo, Action and MessageID out of the header, sets their prefix to wsa, and
		 * appends them again in the order Action, MessageID, ReplyTo, To after any other header
		 * children. Example: [To, Action, MessageID, ReplyTo] becomes [Action, MessageID, ReplyTo,
		 * To]. If a name appears twice, only the last removed element is added back.
		 */
		private void handleHeaders(SOAPHeader soapHeader)
		{
			SOAPElement seAction = null;
			SOAPElement seMessageID = null;
			SOAPElement seReplyTo = null;
			SOAPElement seTo = null;
			Iterator<?> childElements = soapHeader.getChildElements();
			while (childElements.hasNext())
			{
				Object childElementNode = childElements.next();
				if (childElementNode instanceof SOAPElement)
				{
					SOAPElement soapElement = (SOAPElement) childElementNode;
					if (soapElement.getLocalName().equals("To"))
					{
						soapElement.setPrefix("wsa");
						removeNamespaceDeclarations(soapElement);
						seTo = (SOAPElement) soapHeader
								.removeChild(soapElement);
						continue;
					}
					if (soapElement.getLocalName().equals("ReplyTo"))
					{
						soapElement.setPrefix("wsa");
						removeNamespaceDeclarations(soapElement);
						// Only an element first child, normally Address, is re-prefixed; if the
						// first child is a text node it is left alone.
						Object firstElement = soapElement.getFirstChild();
						if (firstElement instanceof SOAPElement)
						{
							SOAPElement seAddress = (SOAPElement) firstElement;
							seAddress.setPrefix("wsa");
							removeNamespaceDeclarations(seAddress);
						}
						seReplyTo = (SOAPElement) soapHeader
								.removeChild(soapElement);
						continue;
					}
					if (soapElement.getLocalName().equals("Action"))
					{
						soapElement.setPrefix("wsa");
						removeNamespaceDeclarations(soapElement);
						seAction = (SOAPElement) soapHeader
								.removeChild(soapElement);
						continue;
					}
					// This is the last name checked, so it needs no continue.
					if (soapElement.getLocalName().equals("MessageID"))
					{
						soapElement.setPrefix("wsa");
						removeNamespaceDeclarations(soapElement);
						seMessageID = (SOAPElement) soapHeader
								.removeChild(soapElement);
					}
				}
			}
			try
			{
				// addChildElement appends, so these four calls fix the final order of the
				// addressing headers.
				if (seAction != null)
					soapHeader.addChildElement(seAction);
				if (seMessageID != null)
					soapHeader.addChildElement(seMessageID);
				if (seReplyTo != null)
					soapHeader.addChildElement(seReplyTo);
				if (seTo != null)
					soapHeader.addChildElement(seTo);
			}
			catch (Exception e)
			{
				// If adding fails, the elements already taken out stay missing from the header.
				e.printStackTrace();

			}
		}

		private void removeNamespaceDeclarations(SOAPElement soapElement)
		{
			// Copy the prefixes first so a kept "wsa" declaration cannot stall the loop
			List<String> prefixes = new ArrayList<>();
			Iterator<?> prefixIterator = soapElement.getNamespacePrefixes();
			while(prefixIterator.hasNext())
			{
				prefixes.add((String) prefixIterator.next());
			}
			for (String prefix : prefixes)
			{
				// wsa is kept because the rewritten header elements now use that prefix.
				if (prefix != null && !prefix.equals("wsa"))
				{
					soapElement.removeNamespaceDeclaration(prefix);
				}
			}
		}
	}

	private static final String EMPTY_STRING = "";
	private static final String FMT_URL = "https://%1$s/%2$s";
	private static final String FMT_NOSSL_URL = "http://%1$s/%2$s";

	/**
	 * Read only by BuildUrl; it chooses between https and http when Connect runs.
	 */
	private boolean bSecured = false;
	/**
	 * Stays empty until Connect runs, and is set to empty again when the trust-store check fails.
	 */
	private String sServiceURL = EMPTY_STRING;
	private String sWebserviceLocation = "webservices/office/device_configuration/1";
	public ArrayList<String> DevInfoArr = new ArrayList<>();
	/**
	 * Each of the two fetch methods clears this list and adds one entry, so it holds only the
	 * result of the most recent call.
	 */
	public ArrayList<String> DevCapArr = new ArrayList<>();
	private String RegMajVer;
	private String RegMinVer;
	private String RegRev;
	
	/**
	 * Set by getDeviceCapability from the first schema version in the capabilities XML.
	 */
	private String JobModSchComMajVer;
	private String JobModSchComMinVer;
	private String JobModSchComRev;
	private String JobModelSchemaCommon;
	
	private String EipMajVer;
	private String EipMinVer;
	private String EipRev;
	
	private String CopyMajVer;
	private String CopyMinVer;
	private String CopyRev; 
	
	private String AccMajVer;
	private String AccMinVer;
	private String AccRev;
	
	private String JobManMajVer;
	private String JobManMinVer;
	private String JobManRev;
	
	private String JobLimMajVer;
	private String JobLimMinVer;
	private String JobLimRev;
	
	private String RegWS;
	private String AccessWS;
	private String JobManWS;
	private String JobLimWS;
	private String CopyWS;
	private String EipSW;
	private String workflowSchemaVersion; 
	/**
	 * Set by getWorkflowManagementState from the schemaVersion element.
	 */
	private String WorkflowManagementStateMajVer;
	private String WorkflowManagementStateMinVer;
	private String WorkflowManagementStateRev;

	private DeviceConfigurationService deviceConfigService;
	/**
	 * Assigned only in Connect; until then it is null.
	 */
	private DeviceConfigurationPort deviceConfigurationPort;
	/**
	 * One handler instance is shared by every handler chain the resolver returns.
	 */
	private HandleSoap SoapHandler = new HandleSoap();

	public final boolean getSecured() 
	{
		return bSecured;
	}

	public final void setSecured(boolean value) 
	{
		bSecured = value;
	}

	/**
	 * Runs once when the class loads, so the HTTPS defaults change for every HttpsURLConnection in
	 * the process, not only for this helper.
	 */
	static 
	{
		disableSslVerification();
	}

	/**
	 * The trust manager's check methods return without throwing, so any certificate chain is
	 * accepted. The hostname verifier returns true for every host. If either exception is thrown,
	 * it is printed and the defaults stay as they were.
	 */
	private static void disableSslVerification() 
	{
		try
		{
			// Create a trust manager that does not validate certificate chains
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() 
			{
				public X509Certificate[] getAcceptedIssuers() 
				{
					return null;
				}

				public void checkClientTrusted(X509Certificate[] certs, String authType) 
				{
				}

				public void checkServerTrusted(X509Certificate[] certs, String authType) 
				{
				}
			} };

			// Install the all-trusting trust manager
			SSLContext sc = SSLContext.getInstance("SSL");
			// A null key-manager array means no client certificate is offered.
			sc.init(null, trustAllCerts, new java.security.SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());

			HostnameVerifier allHostsValid = new HostnameVerifier() 
			{
				@Override
				public boolean verify(String hostname, SSLSession session) 
				{
					return true;
				}
			};
			javax.net.ssl.HttpsURLConnection
					.setDefaultHostnameVerifier(allHostsValid);
		}
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		catch (KeyManagementException e) 
		{
			e.printStackTrace();
		}
	}

	public final String getServiceURL() 
	{
		return this.sServiceURL;
	}

	private String BuildUrl(String Destination) throws Exception 
	{
		String DestinationUri = EMPTY_STRING;
		boolean tsExists = false;
		if (bSecured) 
		{
			try 
			{
				tsExists = SSLTrustStore.EnsureTrustStoreExists();
			}
			catch (Exception e)
			{
				throw e;
			}
			if (tsExists == false)
			{
				return EMPTY_STRING;
			}
			DestinationUri = String.format(FMT_URL, Destination,sWebserviceLocation);
		} 
		else 
		{
			DestinationUri = String.format(FMT_NOSSL_URL, Destination,sWebserviceLocation);
		}
		return DestinationUri;
	}

	/**
	 * An empty URL returns false and leaves the existing service and port as they were. Otherwise
	 * a new service and port replace the old ones on every call.
	 */
	private final boolean Connect(String ipAddress) throws Exception
	{
		this.sServiceURL = BuildUrl(ipAddress);
		if (this.sServiceURL.equals(EMPTY_STRING))
		{
			return false;
		}
		// The WSDL is read from the classpath root, and the port address set below overrides
		// whatever endpoint it names.
		URL url = getClass().getResource("/DeviceConfiguration.wsdl");
		this.deviceConfigService = new DeviceConfigurationService(url);
		deviceConfigService.setHandlerResolver(new HandlerResolver()
		{
			@Override
			public List<Handler> getHandlerChain(PortInfo portInfo) 
			{
				return Arrays.asList(new Handler[] { SoapHandler });
			}
		});
		// The member-submission addressing feature adds the Action, MessageID, ReplyTo and To
		// headers that HandleSoap reorders.
		deviceConfigurationPort = deviceConfigService.getDeviceConfigurationPort(new MemberSubmissionAddressingFeature());	
		((WSBindingProvider) deviceConfigurationPort).setAddress(this.sServiceURL);
		return true;
	}

	/**Get interface version */
	public final String GetInterfaceVersion() throws Exception 
	{
		// Joins the three short parts with dots; for example 1, 2 and 0 give "1.2.0". On failure
		// it shows the message in a dialog and then rethrows the same exception.
		try 
		{
			GetInterfaceVersionRequest request = new GetInterfaceVersionRequest();
			InterfaceVersion version = deviceConfigurationPort.getInterfaceVersion(request);
			short majorVersion = version.getMajorVersion();
			short minorVersion = version.getMinorVersion();
			short revision = version.getRevision();
			String interfaceVersion = String.valueOf(majorVersion) +"."+ minorVersion +"."+ revision; 
			System.out.println("interface version : " + interfaceVersion);
			return interfaceVersion;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage());
			 throw e;
		}
	}


	/** Get Device Information Details */
	public String getDeviceInfo() 
	{
		// Any failure, including a null port before Connect, gives an empty string, so callers
		// cannot tell a failure from empty information.
		try
		{
			GetDeviceInformationRequest request = new GetDeviceInformationRequest();
			DeviceInformationResponse response = deviceConfigurationPort.getDeviceInformation(request);
			return response.getInformation();
		} 
		catch (Exception e) 
		{
			return "";
		}
	}

	

	/**
	 * Returns the text content of the first node in document order that matches, which joins all
	 * of its descendant text, or null when nothing matches. A bad expression throws.
	 */
	private static String findNodeByXPath(Document doc,String strXPath) throws Exception 
	{
		XPathFactory xFactory = XPathFactory.newInstance();
		XPath xpath = xFactory.newXPath();
		Node node = null;
		try 
		{
			node = (Node) xpath.evaluate(strXPath, doc,XPathConstants.NODE);
		} 
		catch (Exception e) 
		{
			throw e;
		}

		if (node != null)
		{
			System.out.println(node.getTextContent());
			return node.getTextContent();

		}
		return null;
	}

	/**
	 * FileOutputStream truncates an existing file, so each call overwrites it. getBytes uses the
	 * platform default charset.
	 */
	private void WriteToFile(String strFilePath, String strInputXML) throws Exception 
	{
		FileOutputStream fop = null;
		try
		{
			File file = new File(strFilePath);

			// if file not exist then create it
			if (!file.exists()) 
			{
				file.createNewFile();
			}
			fop = new FileOutputStream(file);
			// get the content in bytes
			byte[] contentInBytes = strInputXML.getBytes();
			// write file content
			fop.write(contentInBytes);
			fop.flush();
			fop.close();
			System.out.println("Done");
		} 
		catch (Exception e) 
		{
			throw e;
		}

	}

	/**Capabilities- Get Device Capabilities */
	public String getDeviceCapability () throws Exception 
	{
		// Flow: fetch the capabilities XML, save it to logs/DeviceCapability.xml relative to the
		// working directory, parse the saved file, and read the major, minor and revision parts of
		// the first schema entry. The method returns the file path.
		VoidRequestType request = new VoidRequestType(); 
		GetDeviceCapabilitiesResponseType capabilitiesResponse = deviceConfigurationPort.getDeviceCapabilities(request);
		String strCapabilitiesXml = capabilitiesResponse.getJobModelCapabilitiesDeviceJobProcessingCapabilities();
		File folder = new File(".//logs");
		if (!folder.exists()) 
		{
			System.out.println("file not exist if loop " + folder.getAbsolutePath());
			// mkdir creates only this one folder, not any missing parents.
			folder.mkdir();
		}
		String strDeviceCapablityFilePath = ".//logs/DeviceCapability.xml";
		WriteToFile(strDeviceCapablityFilePath,strCapabilitiesXml);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		// The XML comes from the device; do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setXIncludeAware(false);
		dbf.setExpandEntityReferences(false);
		System.out.println("In DocumentBuilderFactory");
		DocumentBuilder db = dbf.newDocumentBuilder();
		String strDeviceValue = "";
		Document myDoc = null;
		System.out.println("In MyDoc");
		// try-with-resources closes the file stream once parsing ends, even if parsing fails.
		try (FileInputStream capabilityStream = new FileInputStream(new File(strDeviceCapablityFilePath))) {
			myDoc = db.parse(capabilityStream);
		}
		strDeviceValue = findNodeByXPath(myDoc,"/DeviceJobProcessingCapabilities/otherSchemaVersions/schema/version/MajorVersion");
		// A missing element becomes an empty field, so the joined string never contains "null".
		strDeviceValue = strDeviceValue == null ? "" : strDeviceValue;
		System.out.println("JobModelSchemaCommon - majorVersion : "+ strDeviceValue);
		JobModSchComMajVer = strDeviceValue;
		strDeviceValue = findNodeByXPath(myDoc,"/DeviceJobProcessingCapabilities/otherSchemaVersions/schema/version/MinorVersion");
		strDeviceValue = strDeviceValue == null ? "" : strDeviceValue;
		System.out.println("JobModelSchemaCommon - minorVersion : "+ strDeviceValue);
		JobModSchComMinVer = strDeviceValue;
		strDeviceValue = findNodeByXPath(myDoc,"/DeviceJobProcessingCapabilities/otherSchemaVersions/schema/version/Revision");
		strDeviceValue = strDeviceValue == null ? "" : strDeviceValue;
		System.out.println("JobModelSchemaCommon - revision : "+ strDeviceValue);
		JobModSchComRev = strDeviceValue;
		// Example: parts 2, 1 and 0 give "JobModelSchemaCommon,2,1,0"; if all are missing the
		// result is "JobModelSchemaCommon,,,".
		JobModelSchemaCommon = "JobModelSchemaCommon,"+JobModSchComMajVer+","+JobModSchComMinVer+","+JobModSchComRev;
		System.out.println("JobModelSchemaCommon : "+JobModelSchemaCommon);
		// Clearing first replaces any entry left by getWorkflowManagementState.
		DevCapArr.clear();
		DevCapArr.add(JobModelSchemaCommon);
		return strDeviceCapablityFilePath;
	}

	/** Get Device WorkflowManagementState */
	public String getWorkflowManagementState() throws Exception 
	{
		// Same save, reparse and XPath pattern as getDeviceCapability, using
		// logs/WorkflowManagementState.xml and the schemaVersion element.
		VoidRequestType request = new VoidRequestType();
		GetWorkflowManagementStateResponseType workflowResponse = deviceConfigurationPort.getWorkflowManagementState(request);
		String strWorkflowStateXml = workflowResponse.getWorkflowManagementStateSchemaWorkflowManagementState();		
		File folder = new File(".//logs");
		if (!folder.exists()) 
		{
			System.out.println("file not exist if loop " + folder.getAbsolutePath());
			folder.mkdir();
		}

		String strWorkflowManagementStatePath = ".//logs/WorkflowManagementState.xml";
		WriteToFile(strWorkflowManagementStatePath, strWorkflowStateXml);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		// The XML comes from the device; do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setXIncludeAware(false);
		dbf.setExpandEntityReferences(false);
		System.out.println("In DocumentBuilderFactory");
		DocumentBuilder db = dbf.newDocumentBuilder();
		String strDeviceValue = "";
		Document myDoc = null;
		System.out.println("In MyDoc");
		// Parsing the file just written means the parsed document matches the saved copy.
		myDoc = db.parse(new FileInputStream(new File(strWorkflowManagementStatePath)));
		strDeviceValue = findNodeByXPath(myDoc,"/WorkflowManagementState/schemaVersion/MajorVersion");
		strDeviceValue = strDeviceValue == null ? "" : strDeviceValue;
		System.out.println("schemaVersion - majorVersion : "+ strDeviceValue);
		WorkflowManagementStateMajVer = strDeviceValue;
		strDeviceValue = findNodeByXPath(myDoc,"/WorkflowManagementState/schemaVersion/MinorVersion");
		strDeviceValue = strDeviceValue == null ? "" : strDeviceValue;
		System.out.println("schemaVersion - minorVersion : "+ strDeviceValue);
		WorkflowManagementStateMinVer = strDeviceValue;
		strDeviceValue = findNodeByXPath(myDoc,"/WorkflowManagementState/schemaVersion/Revision");
		strDeviceValue = strDeviceValue == null ? "" : strDeviceValue;
		System.out.println("schemaVersion - revision : "+ strDeviceValue);
		WorkflowManagementStateRev = strDeviceValue;
		// Example: parts 1, 0 and 3 give "schemaVersion,1,0,3".
		workflowSchemaVersion = "schemaVersion,"+WorkflowManagementStateMajVer+","+WorkflowManagementStateMinVer+","+WorkflowManagementStateRev;
		System.out.println("schemaVersion : "+workflowSchemaVersion);
		// Calling this after getDeviceCapability replaces the capability entry, so DevCapArr again
		// holds a single string.
		DevCapArr.clear();
		DevCapArr.add(workflowSchemaVersion);
		return strWorkflowManagementStatePath;
	}

	/**
	 * Joins nonce, created and password in that order, hashes the platform-default bytes with
	 * SHA-1, and returns the Base64 text of the 20-byte digest.
	 */
	private static String calculatePasswordDigest(String nonce, String created,String password) throws Exception 
	{
		Base64 encoder = new Base64();
		String encoded = null;
		try 
		{
			String pass = nonce + created + password;
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(pass.getBytes());
			byte[] encodedPassword = md.digest();
			encoded = encoder.encodeToString(encodedPassword);
			return encoded;
		} 
		catch (Exception ex) 
		{
			throw ex;
		}
	}

	private static String generateNonce() 
	{
		try 
		{
			SecureRandom r = new SecureRandom();
			// The nonce is the decimal form of a random signed int, so it can be negative, such as
			// "-42".
			return Integer.toString(r.nextInt());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Connect's return value is not checked. If it returns false, the port keeps whatever it held
	 * before, and a null port makes getDeviceInfo return an empty string. Any exception is logged,
	 * and the result is then the empty default.
	 */
	public String getSerialNumberFromDeviceConfig(String ipAddress)
	{
		String serialNo="";
		try
		{
			this.Connect(ipAddress);
		    String strFileName=this.getDeviceInfo();
		    logger.info("device info :"+strFileName);
		    XMLToMapConverter mapConverter=new XMLToMapConverter(strFileName);
		    // The serial value is read only when the converter's map has a non-null "serial"
		    // entry; otherwise the result stays empty.
		    if(mapConverter.getValues().get("serial")!=null){ 
		    	serialNo=mapConverter.getValues().get("serial");
		    }
		 
		}
		catch (Exception e)
		{
			logger.info("getSerialNumberFromDeviceConfig e:"+e.toString());
		}
		return serialNo;
	}
	public static void main(String[] args)
	{
		// Runs the serial-number lookup once against a fixed host and discards the result.
		DeviceConfigurationServiceHelper helper = new DeviceConfigurationServiceHelper();
		helper.getSerialNumberFromDeviceConfig("13.61");
		
	}
}
