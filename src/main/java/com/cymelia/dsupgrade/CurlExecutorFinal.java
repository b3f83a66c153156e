/*
 * Runs curl as an external process to send SOAP requests to a device's management endpoint, then
 * parses the XML replies with DOM. For each certificate identifier passed to
 * deleteExpiredCertificates, writeDelReqSOAPXML fills that identifier into the delete-key template
 * and writes it to a uniquely named file. Next, execute runs the caller's command with that file
 * path appended. Finally, printDeletedCertDetails records on the panel each identifier the reply
 * reports as deleted. Static fields hold the shared state: host and credentials, debug_flag (which
 * gates console output) and isRetried (which allows each certificate one extra attempt over
 * https).
 */
package com.cymelia.dsupgrade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CurlExecutorFinal {

	/**
	 * Connection settings are public and mutable; main overwrites all three before it builds its
	 * command strings.
	 */
	public static String HOST = "203.0.113.10";
	public static String USER = "admin";
	public static String PASS = "<password>";
	public static String CURRENT_WORKING_DIR = System.getProperty("user.dir");
	/**
	 * Resolved once during class initialisation by scanning PATH; it stays null if no entry holds
	 * an executable curl.exe.
	 */
	public static String CURL_ABS_PATH = findAbsolutePath("curl.exe");
	/**
	 * The random UUID is fixed at class load, so every command in one run shares this cookie jar
	 * name and separate runs get different names.
	 */
	public static String SESSION_FILE = CURRENT_WORKING_DIR + File.separator + "tmp" + File.pathSeparator
			+ UUID.randomUUID().toString() + "_cookies.txt";

	/**
	 * The Identifier element is empty here and is filled per certificate by writeDelReqSOAPXML;
	 * xml:space="preserve" keeps any whitespace in the identifier as written.
	 */
	public static String DELETE_KEY_SOAP_MESSAGE_TEMPLATE = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><msg:MessageInformation xmlns:msg=\"http://www.fujixerox.co.jp/2014/08/ssm/management/message\"><msg:MessageExchangeType>RequestResponse</msg:MessageExchangeType><msg:MessageType>Request</msg:MessageType><msg:Action>http://www.fujixerox.co.jp/2003/12/ssm/management/key#DeleteKey</msg:Action><msg:From><msg:Address>http://www.fujixerox.co.jp/2014/08/ssm/management/soap/epr/client</msg:Address><msg:ReferenceParameters/></msg:From></msg:MessageInformation></soap:Header><soap:Body><key:DeleteKey xmlns:key=\"http://www.fujixerox.co.jp/2003/12/ssm/management/key\"><key:Identifier xml:space=\"preserve\"></key:Identifier></key:DeleteKey></soap:Body></soap:Envelope>";
	public static final Logger logger = Logger.getLogger(CurlExecutorFinal.class);
	/**
	 * When true, commands and success or failure banners are echoed to the console in addition to
	 * the log.
	 */
	public static boolean debug_flag = false;
	/**
	 * Reset to false at the start of each certificate in deleteExpiredCertificates, so each
	 * certificate gets at most one https retry.
	 */
	private static boolean isRetried = false;

	public static void main(String[] args) {

		String ipFile = null;
		debug_flag = true;
		HOST = "203.0.113.11";
		USER = "admin";
		PASS = "<password>";

		String encoded_user = "";
		String encoded_pass = "";
		try {
			// Both values are Base64 of their UTF-8 bytes before going into the login form fields
			// NAME and PSW; if encoding throws, they stay empty.
			encoded_user = Base64.getEncoder().encodeToString(USER.getBytes("utf-8"));
			encoded_pass = Base64.getEncoder().encodeToString(PASS.getBytes("utf-8"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The certificate queries pass the jar to both -b and -c, so cookies set by the login are
		// sent and any updates are saved back; the soapAction header selects the operation and
		// --data @ posts the body from a file.
		String GET_ROOT_CERTIFICATE = "curl -s -k -b " + SESSION_FILE + " -c " + SESSION_FILE + " http://" + HOST
				+ "/ssm/Management/CertificateManagement -HContent-Type:\"text/xml;charset=utf-8\" -HsoapAction:\"http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate\" --data @/opt/workspace/jdoe/CertTool/get_root_ca_cert_list_soap.xml";
		String GET_INTER_CA_CERTIFICATE = "curl -s -k -b " + SESSION_FILE + " -c " + SESSION_FILE + " http://" + HOST
				+ "/ssm/Management/CertificateManagement -HContent-Type:\"text/xml;charset=utf-8\" -HsoapAction:\"http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate\" --data @/opt/workspace/jdoe/CertTool/get_int_ca_cert_list_soap.xml";
		// Login only writes the jar with -c, because no session cookies exist yet to send.
		String LOGIN_COMMAND = "curl -s  -c " + SESSION_FILE + " -k http://" + HOST
				+ "/LOGIN.cmd  --data-urlencode NAME=" + encoded_user + "  --data-urlencode PSW=" + encoded_pass
				+ "";

		System.out.println("\n******LOGIN :*******");

		System.out.println("\n******DELETE EXPIRED ROOT CERT(s) :*******");

		System.out.println("\n******DELETE EXPIRED INTERMEDIATE CA CERT(s) :*******");

		// Removes the cookie jar at the end so session cookies from this run are not left on disk.
		deleteFile(SESSION_FILE);

	}

	/**
	 * Returns the first PATH entry, split on ';', whose joined path to the given name is
	 * executable. For example, with PATH "C:\bin;C:\tools" and curl.exe only in tools, it returns
	 * "C:\tools\curl.exe".
	 */
	private static String findAbsolutePath(String curl) {
		String path = System.getenv("PATH");
		String[] dirs = path.split(";");
		for (String str : dirs) {

			Path toCurl = Paths.get(str, curl);
			File curlFile = new File(toCurl.toString());
			if (curlFile.canExecute()) {
				return toCurl.toString();
			}

		}
		return null;
	}

	/**
	 * Splits the command into an argument array and starts it directly, without a shell. It
	 * returns everything curl wrote to stdout, whatever the exit code. If starting or waiting
	 * fails, the exception is printed and whatever output was already collected is returned.
	 */
	public static String execute(String command, IPAddressBodyPanel ipBodyPanel) {
		String[] arg = GetCertificatesWithLogin.splitArgument(command);
		ProcessBuilder processBuilder = new ProcessBuilder(arg);
		String response = "";
		try {
			logger.info("Delete Command:::" + command);
			// Relative paths inside the command resolve against CURRENT_WORKING_DIR.
			processBuilder.directory(new File(CURRENT_WORKING_DIR));
			Process process = processBuilder.start();

			// read stdout of curl
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

			// read stderror of curl
			BufferedReader stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));

			String line;
			// Lines are joined with no separator, so a reply printed as "<a>" then "</a>" comes
			// back as "<a></a>"; XML parsing still works on the joined text.
			while ((line = reader.readLine()) != null) {
				response += (line);

			}

			// Stderr is only echoed to the console and never becomes part of the returned
			// response.
			while ((line = stdError.readLine()) != null) {
				System.out.println(line);
			}

			// Called after both streams have been read to the end, so the process has finished
			// writing before its exit code is taken.
			int exitCode = process.waitFor();
			logger.info("Delete Command response:::" + response);
			logger.info("Delete Command Exit code:::" + exitCode);
			if (debug_flag) {
				System.out.println("\n\tCommand : " + command);
			}

			
			// The exit code only picks which debug banner is printed; callers judge success from
			// the response text instead.
			if (exitCode == 0) {
				if (debug_flag)
					System.out.println("\n\t******Executed Successfully******");
			} else {
				if (debug_flag)
					System.out.println("\n\t******Execution failed********");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Returns the path of a UTF-8 request file for one identifier; on an exception the trace is
	 * printed and the path, if already built, is still returned.
	 */
	public static String writeDelReqSOAPXML(String id, IPAddressBodyPanel ipBodyPanel) {
		String file = "";
		try {

			Document doc = parseXMLString(DELETE_KEY_SOAP_MESSAGE_TEMPLATE);
			doc.getDocumentElement().normalize();
			// The factory is not namespace-aware, so the lookup matches the prefixed name
			// "key:Identifier" exactly; the template holds only one such element.
			Node idNode = doc.getElementsByTagName("key:Identifier").item(0);
			// The serializer escapes markup in the text, so an identifier "a<b" is written as
			// "a&lt;b".
			idNode.setTextContent(id);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			DOMSource source = new DOMSource(doc);
			UUID uuid = UUID.randomUUID();
			// A fresh UUID per call keeps request files for different certificates from colliding.
			file = CURRENT_WORKING_DIR + File.separator + "tmp" + File.pathSeparator + uuid + ".xml";
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF8");
			StreamResult result = new StreamResult(out);
			transformer.transform(source, result);
			// flush the request file and release it so it can be read and deleted later
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Parses both the fixed template and curl replies; empty or non-XML input throws, and every
	 * caller catches that.
	 */
	public static Document parseXMLString(String response) throws Exception {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs from untrusted responses
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setXIncludeAware(false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource(new StringReader(response));
		return db.parse(is);
	}

	/**
	 * Builds one Certificate per unprefixed Certificate element, reading ErrorReason only when
	 * Valid is "false" in any letter case. If a child is missing, item(0) is null and the
	 * NullPointerException is caught, so the list keeps only the certificates read before it.
	 */
	private static List<Certificate> getCertificateInfo(String soapResponse) {
		List<Certificate> certList = new ArrayList<>();
		try {
			Document doc = parseXMLString(soapResponse);
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Certificate");

			for (int itr = 0; itr < nodeList.getLength(); itr++) {
				Node node = nodeList.item(itr);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) node;
					String id = eElement.getElementsByTagName("Identifier").item(0).getTextContent();
					String sn = eElement.getElementsByTagName("SerialNumber").item(0).getTextContent();
					String valid = eElement.getElementsByTagName("Valid").item(0).getTextContent();
					if (valid.equalsIgnoreCase("false")) {
						String reason = eElement.getElementsByTagName("ErrorReason").item(0).getTextContent();
						certList.add(new Certificate(id, sn, valid, reason));
					} else {
						certList.add(new Certificate(id, sn, valid));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return certList;
	}

	/**
	 * Ampersands are replaced first so the entities added afterwards are not escaped again; for
	 * example, "<" becomes "&lt;", not "&amp;lt;".
	 */
	private static String escapeXml(String s) {
		return s.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;")
				.replaceAll("'", "&apos;");
	}

	/**
	 * Builds the request by concatenation with the identifier wrapped in literal double quotes, so
	 * id 5 yields Identifier text "5" including the quotes.
	 */
	private static String getDeleteSoapRequetData(String id) {
		String DELETE_SOAP_REQUEST = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><msg:MessageInformation xmlns:msg=\"http://www.fujixerox.co.jp/2014/08/ssm/management/message\"><msg:MessageExchangeType>RequestResponse</msg:MessageExchangeType><msg:MessageType>Request</msg:MessageType><msg:Action>http://www.fujixerox.co.jp/2003/12/ssm/management/key#DeleteKey</msg:Action><msg:From><msg:Address>http://www.fujixerox.co.jp/2014/08/ssm/management/soap/epr/client</msg:Address><msg:ReferenceParameters/></msg:From></msg:MessageInformation></soap:Header><soap:Body><key:DeleteKey xmlns:key=\"http://www.fujixerox.co.jp/2003/12/ssm/management/key\"><key:Identifier xml:space=\"preserve\">\""
				+ id + "\"</key:Identifier></key:DeleteKey></soap:Body></soap:Envelope>";

		if (debug_flag)
			System.out.println("\n\t*******Delete SOAP Request :********\n\t" + DELETE_SOAP_REQUEST);
		return DELETE_SOAP_REQUEST;
	}

	/**
	 * The escaped request file path is appended to command with no separator added. The reply is
	 * passed to printDeletedCertDetails, and the request file is then removed.
	 */
	public static void deleteExpiredCertificates(String command, List<String> certList, IPAddressBodyPanel ipBodyPanel) {

		for (String cert : certList) {
			setRetried(false);
			// The path stays as written for deleteFile; the commands carry it with spaces escaped.
			String deleteSoapXml = writeDelReqSOAPXML(cert, ipBodyPanel);
			System.out.println("Delete request for cert :::"+cert);
			logger.info("Delete request for cert :::"+cert);
			System.out.println(" ************ isRetried ***********************"+isRetried);
			String response = execute(command + GetCertificatesWithLogin.escapeSpaces(deleteSoapXml) + "", ipBodyPanel);
			// A blank reply, "Bad Request" or "Network Error" counts as a failed attempt.
			if (response.trim().isEmpty() || response.trim().contains("Bad Request")
					|| response.contains("Network Error")) {
				if (!isRetried) {
					setRetried(true);
					logger.info("Delete command retired for:::"+command);
					response = execute(
							command.replace("http://" + ipBodyPanel.getIpAddress(),
									"https://" + ipBodyPanel.getIpAddress()) + GetCertificatesWithLogin.escapeSpaces(deleteSoapXml) + "",
							ipBodyPanel);
				}
			} 
			// Gets the retry's reply when a retry happened, otherwise the first one.
			printDeletedCertDetails(response, ipBodyPanel);
			deleteFile(deleteSoapXml);
		}

	}

	public static void setRetried(boolean b) {
		isRetried = b;
	}

	/**
	 * Used for both the cookie jar and request files; File.delete returns false without throwing
	 * when the file is missing, and nothing more is logged then.
	 */
	public static void deleteFile(String file) {
		logger.info("Cookie file path:::"+file);
		File f = new File(file);
		logger.info("File Exits::::::::"+f.exists());
		if (f.delete()) {
			logger.info("Cookie file delted:::"+file);
			if (debug_flag)
				System.out.println(f.getName() + " deleted");
		}
	}

	/**
	 * Indentation and its width are set only when indent is above zero; otherwise the document is
	 * written unindented.
	 */
	private static void prettyPrint(String xmlString, OutputStream outputStream, int indent) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xmlString)));
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			if (indent > 0) {
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", Integer.toString(indent));
			}
			Result result = new StreamResult(outputStream);
			Source source = new DOMSource(document);
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the first Identifier of each unprefixed DeleteKeyResponse element to the panel. After
	 * the loop, it sets the delete-success flag when the panel's deleted and invalid lists have
	 * equal sizes. The flag is never cleared here, and a reply that fails to parse records
	 * nothing.
	 */
	public static void printDeletedCertDetails(String soapRes, IPAddressBodyPanel ipBodyPanel) {
		try {
			Document doc = parseXMLString(soapRes);

			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("DeleteKeyResponse");

			for (int itr = 0; itr < nodeList.getLength(); itr++) {
				Node node = nodeList.item(itr);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) node;
					System.out.println("\t\tDeteted Cert Identifier: "
							+ eElement.getElementsByTagName("Identifier").item(0).getTextContent());
					System.out.println("");
					ipBodyPanel.addDeletedCertificate(
							eElement.getElementsByTagName("Identifier").item(0).getTextContent());
					logger.info("" + ipBodyPanel.getIpAddress()+ "::"+"\t\tDeteted Cert Identifier: "
							+ eElement.getElementsByTagName("Identifier").item(0).getTextContent());
				}
			}

			// Since this runs once per certificate, the flag is set on whichever call leaves both
			// sizes equal, for example when both lists hold 3.
			if (ipBodyPanel.getDeletedCertificatesList().size() == ipBodyPanel.getInvalidCertificatesList().size()) {
				ipBodyPanel.setDeleteSuccess(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints and logs the identifier, serial number and validity of each Certificate element, plus
	 * ErrorReason when Valid is "false". Any parse error or missing child ends the walk, and the
	 * message is logged.
	 */
	private static void printExpired(String soapRes) {
		try {
			Document doc = parseXMLString(soapRes);
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("Certificate");
			for (int itr = 0; itr < nodeList.getLength(); itr++) {
				Node node = nodeList.item(itr);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) node;
					System.out.println("\t\tCert Identifier: "
							+ eElement.getElementsByTagName("Identifier").item(0).getTextContent());
					System.out.println("\t\tCert Serial Number: "
							+ eElement.getElementsByTagName("SerialNumber").item(0).getTextContent());
					System.out.println(
							"\t\tCert Valid: " + eElement.getElementsByTagName("Valid").item(0).getTextContent());
					logger.info("\t\tCert Identifier: "
							+ eElement.getElementsByTagName("Identifier").item(0).getTextContent());
					logger.info("\t\tCert Serial Number: "
							+ eElement.getElementsByTagName("SerialNumber").item(0).getTextContent());
					logger.info(
							"\t\tCert Valid: " + eElement.getElementsByTagName("Valid").item(0).getTextContent());
					if (eElement.getElementsByTagName("Valid").item(0).getTextContent().equalsIgnoreCase("false")) {
						System.out.println("\t\tExpired Reason: "
								+ eElement.getElementsByTagName("ErrorReason").item(0).getTextContent());
						logger.info("\t\tExpired Reason: "
								+ eElement.getElementsByTagName("ErrorReason").item(0).getTextContent());
					}
					System.out.println("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.info(e.getMessage());
		}
	}
}
