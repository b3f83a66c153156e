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
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GetCertificatesWithLogin {

	/**
	 * Every parsed result is written to this panel, and the http-to-https rewrites read the device
	 * address from it.
	 */
	private IPAddressBodyPanel ipAddresPanel;

	private boolean isgetVersionRetried = false;
	/**
	 * Cleared when a TradeName attribute yields a model and never set back to true in this class,
	 * so one instance takes a TradeNameLines model only until the first TradeName match.
	 */
	private boolean modelNameNotFound = true;
	/**
	 * Static, so it is shared by all instances: once true, the curl runners accept their first
	 * reply and retry no more until setIsloginRetried(false) is called.
	 */
	private static boolean isloginRetried = false;

	public static final Logger logger = Logger.getLogger(GetCertificatesWithLogin.class);

	public static String CURRENT_WORKING_DIR = System.getProperty("user.dir");
	/**
	 * Resolved once at class load. Static fields are set in textual order, so logger and
	 * CURRENT_WORKING_DIR above must already exist when findAbsolutePath runs here.
	 */
	public static String CURL_ABS_PATH = findAbsolutePath("curl.exe");
	/**
	 * The random UUID gives each class load its own file. deleteExpiredCertificates passes it to
	 * curl both to read and to write cookies, so session cookies carry over between its requests.
	 */
	public static String SESSION_FILE = CURRENT_WORKING_DIR+"\\"+UUID.randomUUID()+"_cookies.txt";
	
	/**
	 * Static counterpart of isloginRetried for execute: when true, execute parses whatever reply
	 * it gets instead of retrying over https.
	 */
	public static boolean dataPushRetried = false;
	
	/**
	 * Read by the two-argument excuteCurlCommand to send an XML reply to parseRemoteServiceCheck
	 * instead of parseCertificates, then cleared after that parse.
	 */
	private boolean requestedForRemoteServiceCheck = false;

	public GetCertificatesWithLogin(IPAddressBodyPanel ipAddressPanel) {
		this.ipAddresPanel = ipAddressPanel;

	}

	/* Parser factory that resolves no external entities or DTDs */
	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		// If a feature cannot be set, the error is only printed and the factory is still returned
		// with the settings that did succeed.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		return factory;
	}

	/**
	 * Rewrites the XML file at the fixed path in place: the first key:Identifier element gets a
	 * fixed text and the whole document is written back to the same file. Every failure is only
	 * printed.
	 */
	public void executeDeleteCommand(String command) {
		try {

			String filepath = "/opt/workspace/sample/delete.xml";
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(filepath);

			// Get the identifier element by tag name directly
			Node identifierNode = doc.getElementsByTagName("key:Identifier").item(0);

			// update the identifier text
			
			identifierNode.setTextContent("testtttttttttttttttttttttt");

			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(filepath));
			transformer.transform(source, result);

			System.out.println("Done");
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (TransformerException tfe) {
			tfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (SAXException sae) {
			sae.printStackTrace();
		}

	}

	/**
	 * Sets requestedForRemoteServiceCheck before delegating, so the reply is read as
	 * remote-service attributes. The reply text is not passed back: this overload always returns
	 * null.
	 */
	public String excuteCurlCommand(String command, boolean isXml, boolean remoteService) {
		System.out.println("Processing remoteService check");
		requestedForRemoteServiceCheck = remoteService;
		excuteCurlCommand(command, isXml);		return null;
	}

	public void executeLoginCurlCommandforPrimeLine(String command) {
		logger.info("Login request for PrimeLink :::");
		System.out.println("Login request for PrimeLink :::");
		// At most two attempts. The first runs the command as given, and the second runs after the
		// http-to-https rewrite. retryCount>=1 makes the second attempt final whatever its output
		// was.
		for(int retryCount = 0; retryCount<2; retryCount++) {
			logger.info("for loop****************::"+retryCount);
			String[] arg =splitArgument(command);

			ProcessBuilder processBuilder = new ProcessBuilder(arg);
			processBuilder.directory(new File(CURRENT_WORKING_DIR));
			String result="";
			try {
				Process process = processBuilder.start();
				processBuilder.redirectErrorStream(true);
				// Output is read to the end before waitFor, so the child can finish even when it
				// writes more than the pipe buffer holds.
				BufferedReader reader =
						new BufferedReader(new InputStreamReader(process.getInputStream()));
				StringBuilder outputBuilder = new StringBuilder(); String line = null;
				while ((line = reader.readLine()) != null) { 
					outputBuilder.append(line); 
				}
				result=outputBuilder.toString();


				logger.info("Command :::"+command);
				logger.info("Result :::"+result);
				try {
					System.out.println("***11111****"+process.waitFor());
					logger.info("retryCount****************::"+retryCount);
					// && binds tighter than ||, so this is (all reply checks pass) ||
					// retryCount>=1. For example, a first reply holding "Bad Request" fails the
					// checks, and with retryCount 0 control goes to the https rewrite.
					if(!result.isEmpty() && process.waitFor()==0 && !result.contains("HTTP/1.1 404 Not found") && !result.contains("Bad Request") && !result.contains("HTTP/1.1 400") || retryCount>=1){
						System.out.println("***22222****"+process.waitFor());
						// Success is decided only by the literal "HTTP/1.1 200" in the output;
						// exit code 0 alone does not count.
						if(result.contains("HTTP/1.1 200")) {
							ipAddresPanel.setLoginSuccess(true);
							logger.info("****************Log in success for PrimeLink device**********************");
						}else {
							ipAddresPanel.setLoginSuccess(false);
						}
						break;
					}else {
						//retry with https
						logger.info("inside if retryCount****************::"+retryCount);
						command=command.replaceAll("http://"+ipAddresPanel.getIpAddress(), "https://"+ipAddresPanel.getIpAddress());
						logger.info("Retried Command with https for PrimeLink:::"+command);
					}
				} catch (InterruptedException e) {
					ipAddresPanel.setLoginSuccess(false);
					e.printStackTrace();
					logger.info(e.getMessage());
				}
			} catch (IOException e) {
				// The login is marked failed, but the loop still goes on to the second attempt
				// with the command unchanged.
				ipAddresPanel.setLoginSuccess(false);
				e.printStackTrace();
				logger.info(e.getMessage());
			} 
		} 
		logger.info("*******************End OF Command*************************" + command);
	}

	/**
	 * Runs one curl command and sends the reply, by flag and device type, to the remote-service,
	 * certificate or login parser. On a rejected reply it calls itself once over https and returns
	 * that reply.
	 */
	public String excuteCurlCommand(String command, boolean isXml) {
		String[] arg = splitArgument(command);

		ProcessBuilder processBuilder = new ProcessBuilder(arg);		
		System.out.println("********CURRENT_WORKING_DIR**************"+CURRENT_WORKING_DIR);

		processBuilder.directory(new File(CURRENT_WORKING_DIR));
		String result = "";
		try {
			Process process = processBuilder.start();
			System.out.println("**************************************");
			processBuilder.redirectErrorStream(true);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder outputBuilder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				outputBuilder.append(line);
			}
			result = outputBuilder.toString();			
			
			System.out.print(result);

			logger.info("Command :::" + command);
			logger.info("Result :::" + result);
			try {
				System.out.println("***b4 if 11111****" + process.waitFor());
				// Parsed as (non-empty, exit 0, none of the three error texts, and (contains
				// errorCode or isXml)) || isloginRetried. A JSON reply without errorCode and with
				// isXml false therefore fails unless the shared flag is already set.
				if (!result.isEmpty() && process.waitFor() == 0 && !result.contains("HTTP/1.1 404 Not found")
						&& !result.contains("Network Error") && !result.contains("Bad Request")
						&& (result.contains("errorCode") || isXml) || isloginRetried) {
					System.out.println("***22222****" + process.waitFor());
					// Remote-service parsing takes priority over certificate parsing, and the flag
					// is cleared so the next XML reply is read as certificates again.
					if (isXml && requestedForRemoteServiceCheck) {
						parseRemoteServiceCheck(result);
						requestedForRemoteServiceCheck = false;
					} else if (isXml) {						
						parseCertificates(result);
					}else {
						// On a device the panel has not flagged, the reply goes to isLoginSuccess
						// to read its errorCode. On a flagged device, success is the literal 200
						// status text instead.
						if(!ipAddresPanel.isPrimeLinkDevice()) {
						isLoginSuccess(result);}else {
							if(result.contains("HTTP/1.1 200")) {
								ipAddresPanel.setLoginSuccess(true);
								logger.info("****************Log in success for PrimeLink device**********************");
							}else {
								ipAddresPanel.setLoginSuccess(false);
							}
						}						
					}
				} else {
					// The flag is set before recursing, so the nested call accepts its reply and
					// the retry happens only once.
					setIsloginRetried(true);
					logger.info("Retried Command for ::" + command);
					// The https reply replaces the original, so callers get the text that was
					// actually parsed.
					result = excuteCurlCommand(command.replace("http://"+ipAddresPanel.getIpAddress(), "https://"+ipAddresPanel.getIpAddress()), isXml);
				}
				logger.info("*******************End OF Command*************************" + command);

			} catch (InterruptedException e) {
				e.printStackTrace();
				logger.info(e.getMessage());
			}

		} catch (IOException e) {
			e.printStackTrace();
			logger.info(e.getMessage());
		}

		return result;
	}

	/**
	 * Reads and writes the static flag through instance methods; the value is the same for every
	 * instance.
	 */
	public boolean isIsloginRetried() {
		return isloginRetried;
	}

	public void setIsloginRetried(boolean isloginRetried) {
		GetCertificatesWithLogin.isloginRetried = isloginRetried;
	}

	/**
	 * Returns the curl exit code after at most two attempts, the second over https. It returns -1
	 * if the process cannot be run and -2 if it is interrupted.
	 */
	public static int reboot(String command, IPAddressBodyPanel ipAddresPanel) {
		try {
		    
			for(int retryCount = 0; retryCount<2; retryCount++) {
				String[] arg = splitArgument(command);

				ProcessBuilder processBuilder = new ProcessBuilder(arg);
				processBuilder.directory(new File(CURRENT_WORKING_DIR));
				System.out.println("*****Reboot COMMAND*******:" + command);
				Process process = processBuilder.start();
				processBuilder.redirectErrorStream(true);
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				StringBuilder outputBuilder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					outputBuilder.append(line);
				}
				String result = outputBuilder.toString();

				logger.info("Command :::" + command);
				logger.info("Result :::" + result);
				System.out.println("***11111****" + process.waitFor());
				// An attempt counts as failed on blank output, a nonzero exit code, or any of the
				// three error texts.
				if(result.trim().isEmpty() || process.waitFor()!=0||result.contains("404 Not found")||result.contains("Network Error")||result.contains("Bad Request") ){
					//retry with https
					if(retryCount<1) {
					logger.info("Retried reboot Command for ::" + command);
					command=command.replace("http://"+ipAddresPanel.getIpAddress(), "https://"+ipAddresPanel.getIpAddress());
					}else {
						// On the second attempt the exit code is returned even when the reply
						// failed the checks, so a nonzero value reaches the caller.
						return process.waitFor();
					}
				}else {
					return process.waitFor();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			logger.info(e.getMessage());
			return -1;
		} catch (InterruptedException e) {
			e.printStackTrace();
			logger.info(e.getMessage());
			return -2;
		}
		return -1;
	}

	/**
	 * Same process handling as reboot, but a single attempt with no https retry. The output is
	 * only logged, and the exit code, -1 or -2 is returned.
	 */
	public static int rebootDummy(String command, IPAddressBodyPanel ipAddresPanel) {
		String[] arg = splitArgument(command);

		ProcessBuilder processBuilder = new ProcessBuilder(arg);
		processBuilder.directory(new File(CURRENT_WORKING_DIR));
		try {

			System.out.println("*****COMMAND*******:" + command);
			Process process = processBuilder.start();
			processBuilder.redirectErrorStream(true);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder outputBuilder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				outputBuilder.append(line);
			}
			String result = outputBuilder.toString();

			logger.info("Command :::" + command);
			logger.info("Result :::" + result);
			return process.waitFor();

		} catch (IOException e) {
			e.printStackTrace();
			logger.info(e.getMessage());
			return -1;
		} catch (InterruptedException e) {
			e.printStackTrace();
			logger.info(e.getMessage());
			return -2;
		}

	}

	/**
	 * Returns true only when the reply reports a zero result. Blank output or the network-error
	 * page triggers one https retry.
	 */
	public static boolean installCert(String command, IPAddressBodyPanel ipAddresPanel) {
		for(int retryCount = 0; retryCount<2; retryCount++) {
			String[] arg = splitArgument(command);

			ProcessBuilder processBuilder = new ProcessBuilder(arg);
			processBuilder.directory(new File(CURRENT_WORKING_DIR));

			try {

				System.out.println("*****COMMAND*******:" + command);
				Process process = processBuilder.start();
				processBuilder.redirectErrorStream(true);
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				StringBuilder outputBuilder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					outputBuilder.append(line);
				}
				String result = outputBuilder.toString();

				logger.info("Command :::" + command);
				logger.info("Result :::" + result);

				System.out.println("%%%%%%%%%RESULT%%%%%%%%%" + result);

				// The network-error check needs the exact text with a space on each side. After
				// the retry, blank output falls through to the checks below and gives false.
				if ((result.trim().isEmpty() || result.contains(" <P>Network Error</P> ")) && retryCount<1) {
					//retry with https
					command=command.replaceAll("http://"+ipAddresPanel.getIpAddress(), "https://"+ipAddresPanel.getIpAddress());
					logger.info("Retried Command for ::" + command);
				     continue;
				}
				if (!result.contains("result")) {
					return false;
				}
				// The value after the first colon loses its first character and its last two. For
				// {"result":"0"}, split(":")[1] is "0"} (four characters), and substring(1,2) is
				// 0, so the check passes. A reply with "result" but no colon makes the index
				// throw, and this method does not catch that.
				if (!result.split(":")[1].substring(1, result.split(":")[1].length() - 2).equals("0")) {
					return false;
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				logger.info(e.getMessage());

			}
			}
		return false;
	}

	/**
	 * Runs a data-push command and has parseDataPushResult set the panel's status. It returns true
	 * whenever this call's own process could be run and read, whichever branch then ran.
	 */
	public static boolean execute(String command, IPAddressBodyPanel ipAddresPanel) {
		String[] arg = splitArgument(command);

		ProcessBuilder processBuilder = new ProcessBuilder(arg);
		processBuilder.directory(new File(CURRENT_WORKING_DIR));

		try {
			logger.info("*********CURL_ABS_PATH*********" + CURL_ABS_PATH);
			logger.info("*******CURRENT_WORKING_DIR*********+" + CURRENT_WORKING_DIR);
			System.out.println("*****COMMAND*******:" + command);
			Process process = processBuilder.start();
			processBuilder.redirectErrorStream(true);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder outputBuilder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				outputBuilder.append(line);
			}
			String result = outputBuilder.toString();

			logger.info("Command :::" + command);
			logger.info("Result :::" + result);
			System.out.println("%%%%%%%%%RESULT%%%%%%%%%" + result);

			try {
				System.out.println("***11111****" + process.waitFor());
				// Parsed as (all reply checks pass) || dataPushRetried, so after one retry the
				// next reply is parsed even when it is blank or failed.
				if (!result.trim().isEmpty() && process.waitFor() == 0 && !result.contains(" <P>Network Error</P> ")
						&& !result.contains("Bad Request") || dataPushRetried) {
					parseDataPushResult(result, ipAddresPanel);
				}else {
					//retry with https
					dataPushRetried = true;
					logger.info("Retried Command for ::" + command);
					execute(command.replace("http://"+ipAddresPanel.getIpAddress(), "https://"+ipAddresPanel.getIpAddress()), ipAddresPanel);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				logger.info(e.getMessage());
				return false;
			}			
		} catch (IOException e) {
			e.printStackTrace();
			logger.info(e.getMessage());
			return false;
		}
		return true;
	}

	public static void setDataPushRetried(boolean dataPushRetried) {
		GetCertificatesWithLogin.dataPushRetried = dataPushRetried;
	}

	/**
	 * Sets data-push success from the ProcessID elements of the reply. Blank input and parse
	 * failures set it to false.
	 */
	private static void parseDataPushResult(String result, IPAddressBodyPanel ipAddressBodyPanel) {
		if (!result.isEmpty()) {
			DocumentBuilderFactory factory = newDocumentBuilderFactory();
			DocumentBuilder builder = null;
			Node node = null;
			try {
				builder = factory.newDocumentBuilder();
				Document doc = builder.parse(new InputSource(new StringReader(result)));
				NodeList attributesList = doc.getElementsByTagName("ProcessID");
				System.out.println("&&&&&&&&&&&&&&&&&&&&&" + attributesList.getLength());
				for (int temp = 0; temp < attributesList.getLength(); temp++) {
					node = attributesList.item(temp);
					System.out.println("&&&Node Type&&::" + node.getNodeType());
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element certificateElement = (Element) node;
							logger.info("*******certificateElement.getTextContent()**********:"+
									certificateElement.getTextContent());
							logger.info("**********certificateElement.getTextContent()\n\t\t\t\t\t\t\t\t\t.split(\"-\").length**************:"+
									certificateElement.getTextContent()
									.split("-").length);
							
								// Success means the element text splits on hyphens into exactly
								// five parts, as in a-b-c-d-e. A text with any other number of
								// parts leaves the panel's status as it was, with no false
								// written.
								if (certificateElement.getTextContent()
										.split("-").length == 5) {
									ipAddressBodyPanel.setDataPushSuccess(true);
								} 
							}
						}
					}
					} catch (Exception e) {
						e.printStackTrace();
						logger.info(e.getMessage());
						ipAddressBodyPanel.setDataPushSuccess(false);
					}
				}else {
					ipAddressBodyPanel.setDataPushSuccess(false);
				}
				
	}
	/**
	 * Fetches the machine details and hands the reply to parseMachineDetails. A rejected reply
	 * gets one https retry, and an unreachable device is marked not found on the panel.
	 */
	public void excuteCurlCommand(String command) {

		String[] arg = splitArgument(command);

		ProcessBuilder processBuilder = new ProcessBuilder(arg);
		processBuilder.directory(new File(CURRENT_WORKING_DIR));

		try {

			System.out.println("*********CURL_ABS_PATH*********" + CURL_ABS_PATH);
			System.out.println("*******CURRENT_WORKING_DIR*********+" + CURRENT_WORKING_DIR);

			logger.info("*********CURL_ABS_PATH*********" + CURL_ABS_PATH);
			logger.info("*******CURRENT_WORKING_DIR*********+" + CURRENT_WORKING_DIR);
			System.out.println("*****COMMAND*******:" + command);
			Process process = processBuilder.start();
			processBuilder.redirectErrorStream(true);

			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder outputBuilder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				outputBuilder.append(line);
			}
			String result = outputBuilder.toString();

			

			logger.info("Command :::" + command);
			logger.info("Result :::" + result);
			try {
				System.out.println("***11111****" + process.waitFor());
				// Parsed as (non-empty, exit 0, none of the three error texts) || isloginRetried.
				// A reply saying "The document has moved" therefore sends the command back over
				// https.
				if (!result.trim().isEmpty() && process.waitFor() == 0 && !result.contains("Network Error")
						&& !result.contains("400 Bad Request") && !result.contains("The document has moved")
						|| isloginRetried) {
					// Only reachable through the retry flag. A blank, network-error or
					// temporarily-unavailable reply is then shown as no device found rather than
					// parsed.
					if (result.trim().isEmpty() || result.contains("Network Error")||result.contains("temporarily unavailable")) {
						// The panel is updated only when its login-retry count is zero; otherwise
						// this reply changes nothing.
						if(ipAddresPanel.getLoginRetries()==0) {
							logger.info("Setting status from execute command");
							ipAddresPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_NoDeviceFound"));
							ipAddresPanel.setLoginStatus(false);
							ipAddresPanel.getCkupgrade().getUpgradeByIp(ipAddresPanel.getIpAddress()).setLoginStatus(false);
							ipAddresPanel.setDeviceConnectedLabel(false);
							ipAddresPanel.getCkupgrade().unlockNextButton();
							process.destroy();
						}
					}else {
						parseMachineDetails(result);
					}
				} else {	    	
					setIsloginRetried(true);
					logger.info("Retried Command for ::" + command);
					excuteCurlCommand(command.replace("http://"+ipAddresPanel.getIpAddress(), "https://"+ipAddresPanel.getIpAddress()));
				}
				logger.info("*******************End OF Command*************************" + command);
			} catch (InterruptedException e) {
				e.printStackTrace();
				logger.info(e.getMessage());
			
			
			}			
		} catch (IOException e) {						
			e.printStackTrace();
			logger.info(e.getMessage());
		}
	}

	/**
	 * Reads errorCode from the JSON-like reply by position rather than with a JSON parser, sets
	 * the panel's login result, and returns it.
	 */
	public Boolean isLoginSuccess(String jsonString) {

		System.out.println("********in isLoginSuccess*********"+jsonString);
		System.out.println("*************"+jsonString);

		if(jsonString.contains("errorCode")) {
			if(!jsonString.isEmpty()) {


				System.out.println("******Test Result****:"+jsonString.split(",")[1].split(":")[1].charAt(1));
				String check  = "";
				
				System.out.println("Length:::::"+jsonString.split(",").length);
				// With exactly two comma parts, two trailing characters are dropped, otherwise
				// one. {"s":"x","errorCode":"0"} gives "0"} and then 0.
				// {"a":"1","errorCode":"0","b":"2"} gives "0" and then 0. A second part without a
				// colon makes the index throw out of this method.
				if(jsonString.split(",").length==2) {
					 check  = jsonString.split(",")[1].split(":")[1].substring(1,jsonString.split(",")[1].split(":")[1].length()-2);
				}else {
					 check  = jsonString.split(",")[1].split(":")[1].substring(1,jsonString.split(",")[1].split(":")[1].length()-1);
				}
				System.out.println("^^^^^^^^^^^^^^^^^^^"+"errorCode"+"^^^^^^^:"+check);
				if(check.equals("0")) {
					ipAddresPanel.setLoginSuccess(true);
						
					return true;
				}else {
					ipAddresPanel.setLoginSuccess(false);

					logger.info("Login response for :"+ipAddresPanel.getIpAddress()+"is :"+jsonString);
					return false;
				}
			}else {
				ipAddresPanel.setLoginSuccess(false);
				
			}	
		}else {
			ipAddresPanel.setLoginSuccess(false);
			return false;
		}
		return false;
	}

	/**
	 * Adds the Identifier of each expired certificate in the reply to the panel's invalid list,
	 * and returns the parsed document, or null on any failure.
	 */
	public Document parseCertificates(String xmlString) {
		DocumentBuilderFactory factory = newDocumentBuilderFactory();
		DocumentBuilder builder = null;
		Node node = null;
		try {
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
			NodeList certificatesList = doc.getElementsByTagName("Certificate");

			System.out.println("Begnining of certificate parsing");
			logger.info("Begnining of certificate parsing");
			Element certificateElement;
			for (int temp = 0; temp < certificatesList.getLength(); temp++) {
				node = certificatesList.item(temp);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					certificateElement = (Element) node;
					// Both child elements must exist. If one is missing, the exception ends the
					// loop: identifiers added before stay in the list, and null is returned.
					if ((certificateElement.getElementsByTagName("Valid").item(0).getTextContent().equals("false"))
							&& ((certificateElement.getElementsByTagName("ErrorReason").item(0).getTextContent().equals("CertExpired")))
							) {
						System.out.println("");
						System.out.println("***** Invalid certificate presents in :::"+ipAddresPanel.getIpAddress()+":::"+
								certificateElement.getElementsByTagName("Identifier").item(0).getTextContent() + " "
										+ "ExpirationWarning " + certificateElement.getElementsByTagName("ErrorReason").item(0)
												.getTextContent());

						logger.info("Invalid certificate presents in "+ipAddresPanel.getIpAddress() + " for Identifer :::"+ 
								certificateElement.getElementsByTagName("Identifier").item(0).getTextContent() + " " + "ExpirationWarning " 
								+ certificateElement.getElementsByTagName("ErrorReason").item(0).getTextContent());
						ipAddresPanel.addInvalidCertificate(certificateElement.getElementsByTagName("Identifier").item(0).getTextContent());

					}

				}
			}
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the Attribute elements by their name attribute into the panel. Document order matters:
	 * the device-type flag from TradeName must already be set when CurrentVersion is checked.
	 */
	public Document parseMachineDetails(String xmlString) {
		DocumentBuilderFactory factory = newDocumentBuilderFactory();
		DocumentBuilder builder = null;
		Node node = null;
		try {
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
			NodeList attributesList = doc.getElementsByTagName("Attribute");
			System.out.println("&&&&&&&&&&&&&&&&&&&&&"+attributesList.getLength());
			Element attributeElement;
			for (int temp = 0; temp < attributesList.getLength(); temp++) {
				node = attributesList.item(temp);
				System.out.println("&&&Node Type&&::"+node.getNodeType());
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					attributeElement = (Element) node;
					// contentEquals compares the whole string, case-sensitively, so only exactly
					// serialNumber matches.
					if (attributeElement.getAttribute("name").contentEquals("serialNumber")) {
						String serialNumber = attributeElement.getTextContent();
						ipAddresPanel.setSerialNumber(serialNumber);
						logger.info("Machine Serial Number for :"+ipAddresPanel.getIpAddress()+"is :"+serialNumber);
						System.out.println("********serialNumber*********"+serialNumber);
					}else if (attributeElement.getAttribute("name").contentEquals("TradeName")) {
						String modelName = attributeElement.getTextContent();
						// The model is everything after the first space. For "Brand X 6510",
						// modelPart is "X 6510", which contains 6510, so the panel gets
						// setSurgeDevice(true).
						if(modelName.split(" ").length>=2) {
							String modelPart = modelName.split(" ",2)[1];
							modelNameNotFound = false;
							System.out.println("*******************modelPart*****"+modelPart);
							ipAddresPanel.setModelName(modelPart);
							if(modelPart.contains("PrimeLink")) {
								ipAddresPanel.setPrimeLinkDevice(true);
							}
							else if(modelPart.contains("6515")||modelPart.contains("6510")) {
								ipAddresPanel.setSurgeDevice(true);
							}
							logger.info("Machine modelName Number from TradeName for :"+ipAddresPanel.getIpAddress()+"is :"+modelPart);
						}
						System.out.println("********modelName*********"+modelName);
					}else if (attributeElement.getAttribute("name").contentEquals("TradeNameLines")&&modelNameNotFound) {
						String modelName = attributeElement.getTextContent();
						if(modelName.split(" ").length>=2) {
							String modelPart = modelName.split(" ",2)[1];
							System.out.println("*******************modelPart*****"+modelPart);
							ipAddresPanel.setModelName(modelPart);
							if(modelPart.contains("PrimeLink")) {
								ipAddresPanel.setPrimeLinkDevice(true);
							}else if(modelPart.contains("6515")||modelPart.contains("6510")) {
								ipAddresPanel.setSurgeDevice(true);
							}
							logger.info("Machine modelName Number for :"+ipAddresPanel.getIpAddress()+"is :"+modelPart);
						}
						System.out.println("********modelName*********"+modelName);
					}
					else if (attributeElement.getAttribute("name").contentEquals("CurrentVersion")) {
						String currentVersion = attributeElement.getTextContent();
						ipAddresPanel.setDeviceSystemVersion(currentVersion);
						// The second dot-separated number is compared with 21. For "1.20.3" that
						// is 20, so setNextWaveOne(true). A version without a dot or with a
						// non-numeric part throws, and the catch below reports an invalid device.
						if((!ipAddresPanel.isPrimeLinkDevice())&&Integer.parseInt(currentVersion.split("\\.")[1])<21){
							ipAddresPanel.setNextWaveOne(true);
						}
						logger.info("Machine currentVersion for :"+ipAddresPanel.getIpAddress()+"is :"+currentVersion);
						System.out.println("********currentVersion*********"+currentVersion);
					}
				}
			}
			// A reply without any Attribute element is reported as an invalid device, and the next
			// button is unlocked so the user can go on.
			if(attributesList.getLength()==0) {
				logger.info("Setting status from parsing machine details:");
				ipAddresPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_NotValidDevice"));
				ipAddresPanel.setLoginStatus(false);
				ipAddresPanel.getCkupgrade().getUpgradeByIp(ipAddresPanel.getIpAddress()).setLoginStatus(false);
				ipAddresPanel.setDeviceConnectedLabel(false);
				ipAddresPanel.getCkupgrade().unlockNextButton();
			}
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
			logger.info(e.getMessage());
			logger.info("Setting status from parsing machine details Exception");
			// Any parse or panel failure gives the same invalid-device state as a reply with no
			// attributes.
			ipAddresPanel.setStatusLabelText(Messages.getString("AddDeviceWorker_NotValidDevice"));
			ipAddresPanel.setLoginStatus(false);
			ipAddresPanel.getCkupgrade().getUpgradeByIp(ipAddresPanel.getIpAddress()).setLoginStatus(false);
			ipAddresPanel.setDeviceConnectedLabel(false);
			ipAddresPanel.getCkupgrade().unlockNextButton();
			return null;
		}
	}

	/**
	 * Copies two attributes into the panel's remote-service state. Other names are ignored.
	 */
	private Document parseRemoteServiceCheck(String xmlString) {
		DocumentBuilderFactory factory = newDocumentBuilderFactory();
		DocumentBuilder builder = null;
		Node node = null;
		try {
			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
			NodeList remoteServiceAttributeList = doc.getElementsByTagName("Attribute");
			Element attributeElement;
			for (int temp = 0; temp < remoteServiceAttributeList.getLength(); temp++) {
				node = remoteServiceAttributeList.item(temp);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					attributeElement = (Element) node;
					if (attributeElement.getAttribute("name").contentEquals("CommunicationEnable")) {
						String remoteService = attributeElement.getTextContent();
						// Boolean.parseBoolean gives true only for "true" in any letter case; any
						// other text, including an empty one, gives false.
						ipAddresPanel.setRemoteServiceStatus(Boolean.parseBoolean(remoteService));
						logger.info("Remoteservice Enable for :"+ipAddresPanel.getIpAddress()+"is :"+remoteService);
						System.out.println("******** Remoteservice Enabled? :*********"+remoteService);
					} else if (attributeElement.getAttribute("name").contentEquals("LastSendResult")) {
						String lastSendResult = attributeElement.getTextContent();
						ipAddresPanel.setLastDataPushResult(Boolean.parseBoolean(lastSendResult));
						logger.info("Status of datapush LastSendResult :"+ipAddresPanel.getIpAddress()+"is :"+lastSendResult);
						System.out.println("********Status of Datapush LastSendResult :*********"+lastSendResult);
					}
				}
			}

			return doc;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A file that cannot be deleted is skipped without a message.
	 */
	private static void deleteFile(String file) {

		File f = new File(file); // file to be delete
		if (f.delete()) {
			System.out.println(f.getName() + " deleted"); // getting and printing the file name
		}
	}

	/**
	 * Sleeps for val seconds. An interrupt ends the wait early and is only printed.
	 */
	public static void sleep(int val) {
		try {
			TimeUnit.SECONDS.sleep(val);
		} catch (InterruptedException e) {
			System.out.println("Thread interrupted");
		}
	}

	/**
	 * True when the lower-cased os.name contains "win" anywhere.
	 */
	public static boolean isWindows() {
		final String os = System.getProperty("os.name").toLowerCase();
		logger.info("&&&&&&&&&&&&&OS&&&&&&&&&&::"+os);
		return (os.indexOf("win") >= 0);
	}

	/**
	 * Asks the system's where or which command for curl and returns the first line of its output
	 * as an absolute path. Returns null on any failure.
	 */
	public static String findCurlAbsolutePath() {
		try {
			Process process;
			if (isWindows()) 
				process = Runtime.getRuntime().exec(("where" + " curl.exe"));
			else {
				process = Runtime.getRuntime().exec(("which" + " curl"));
			}
			BufferedReader in =
					new BufferedReader(new InputStreamReader(process.getInputStream()));

			// When the lookup prints nothing, readLine returns null, new File(null) throws, and
			// the catch returns null.
			File exePath = new File(in.readLine());

			System.out.println(exePath.getAbsolutePath());
			logger.info("Curl executabel path:::"+exePath.getAbsolutePath()); 
			return exePath.getAbsolutePath();

		}catch(Exception e)  {
			e.printStackTrace();
			logger.info(e.getMessage());
			return null;
		}
	}

	/**
	 * Returns the first PATH directory entry named curl that exists. Failing that, on Windows with
	 * no where result, it unpacks a bundled curl into the working directory and returns its bin
	 * path. Otherwise it returns the bare name curl. Null on any exception.
	 */
	public static String findAbsolutePath(String curl) {

		try {
			// The system lookup runs here only for the log line; its result is not used for the
			// return value.
			logger.info("findCurlAbsolutePath::::"+findCurlAbsolutePath());
			String path = System.getenv("PATH");
			logger.info("PATH:::"+path);
			String[] dirs = path.split(File.pathSeparator);

			for (String dir : dirs) {
				// Only the exact name passed in is tried in each directory; no extension is added.
				Path toCurl = Paths.get(dir, curl);
				logger.info("Set Paths:::"+ toCurl.toString());
				File curlFile= new File(toCurl.toString());
				if (curlFile.exists()) {

					return toCurl.toString();
				}
			}
			logger.info("Curl not found in path::::" +curl);
			if(isWindows()&&(findCurlAbsolutePath()==null)) {
				String osArch = System.getProperty("os.arch");
				// os.arch values ending in 64, such as amd64, give "64"; any other value, such as
				// x86, and a missing property give "32".
				String realArch = osArch != null && osArch.endsWith("64") ? "64" : "32";
				logger.info("osArch::::"+osArch+ "realArch:::" +realArch);
				if(realArch.equals("64")) {
					Compression.unzippingCurl(new File(".").getCanonicalPath(),realArch);
					return new File(".").getCanonicalPath()+File.separator+"curl-7.71.1-win64-mingw"+File.separator+"bin"+File.separator+"curl.exe";
				}else {
					Compression.unzippingCurl(new File(".").getCanonicalPath(),realArch);
					return new File(".").getCanonicalPath()+File.separator+"curl-7.71.1-win32-mingw"+File.separator+"bin"+File.separator+"curl.exe";
				}
			}else {
				// The bare name makes ProcessBuilder search PATH itself when the command starts.
				return "curl";
			}
		}  catch(Exception e) {
			logger.info("Something went wrong: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * For each identifier in the panel's invalid list, writes a delete request to a temporary XML
	 * file, posts it with curl, prints the reply and deletes the file.
	 */
	public  void deleteExpiredCertificates() {
		// -k accepts any server certificate, -b and -c share the session cookie file, and --data @
		// is completed with the request file path below. splitArgument later splits this string at
		// spaces.
		String DELETE_KEY_COMMAND_WITHOUT_DATA ="curl -s -k -b "+SESSION_FILE+"  -c "+SESSION_FILE+"  http://"+ipAddresPanel.getIpAddress()+"/ssm/Management/KeyManagement"+" -HContent-Type:\"text/xml;charset=utf-8\" -HsoapAction:\"http://www.fujixerox.co.jp/2003/12/ssm/management/key#DeleteKey\" --data @";
		for(String cert : ipAddresPanel.getInvalidCertificatesList()) {
			String deleteSoapXml = writeDelReqSOAPXML(cert);
			// isXml is true, so unless a remote-service check is pending, the reply also goes
			// through parseCertificates inside excuteCurlCommand.
			String response = excuteCurlCommand(DELETE_KEY_COMMAND_WITHOUT_DATA+deleteSoapXml+"", true);
			prettyPrint(response, System.out, 2); // To print on console with an indentation of 2
			printDeletedCertDetails(response);
			deleteFile(deleteSoapXml);
		}
	}

	/**
	 * Fills the identifier into the SOAP template and writes it as indented UTF-8 without an XML
	 * declaration to a new UUID-named file in the working directory. Returns the file path, or an
	 * empty string if anything failed.
	 */
	private  String writeDelReqSOAPXML(String id) {
		String file ="";
		try {

			String deleteSoapMessage = 
					"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><msg:MessageInformation xmlns:msg=\"http://www.fujixerox.co.jp/2014/08/ssm/management/message\"><msg:MessageExchangeType>RequestResponse</msg:MessageExchangeType><msg:MessageType>Request</msg:MessageType><msg:Action>http://www.fujixerox.co.jp/2003/12/ssm/management/key#DeleteKey</msg:Action><msg:From><msg:Address>http://www.fujixerox.co.jp/2014/08/ssm/management/soap/epr/client</msg:Address><msg:ReferenceParameters/></msg:From></msg:MessageInformation></soap:Header><soap:Body><key:DeleteKey xmlns:key=\"http://www.fujixerox.co.jp/2003/12/ssm/management/key\"><key:Identifier xml:space=\"preserve\"></key:Identifier></key:DeleteKey></soap:Body></soap:Envelope>";

			Document doc = parseXMLString(deleteSoapMessage);


			doc.getDocumentElement().normalize();

			// set the identifier of the certificate to delete
			Node idNode = doc.getElementsByTagName("key:Identifier").item(0);
			idNode.setTextContent(id);

			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();

			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			System.out.println("******" + doc);
			DOMSource source = new DOMSource(doc);
			UUID uuid = UUID.randomUUID();
			file = CURRENT_WORKING_DIR+File.separator+uuid+".xml";
			// The writer is closed only on success; on an exception the path assigned above is
			// still returned.
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF8");
			StreamResult result = new StreamResult(out);
			transformer.transform(source, result);
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Parses a string with the hardened factory. Malformed input throws to the caller.
	 */
	private  Document parseXMLString(String response) throws Exception {
		DocumentBuilderFactory dbf = newDocumentBuilderFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(response));
		Document doc = db.parse(is);
		System.out.println("&&&&&&&&&&&&&&&&&&&&&"+doc);
		return doc;
	}

	/**
	 * Prints the Identifier of each DeleteKeyResponse element. Malformed replies are only printed
	 * as a stack trace.
	 */
	private  void printDeletedCertDetails(String soapRes) {
		Node nNode = null;
		try {
			Document doc = parseXMLString(soapRes);
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("DeleteKeyResponse");
			for (int itr = 0; itr < nodeList.getLength(); itr++) {
				nNode = nodeList.item(itr);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					System.out.println("\t\tDeteted Cert Identifier: " + eElement.getElementsByTagName("Identifier").item(0).getTextContent());
					System.out.println(""); 

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the string and writes it re-serialized to the stream. Indentation is turned on only
	 * for indent greater than 0; on a parse or write failure nothing is written.
	 */
	private static void  prettyPrint(String xmlString, OutputStream outputStream, int indent) {
		try {
			Document document = newDocumentBuilderFactory().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xmlString)));

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			if (indent > 0) {
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				// This output key sets the indent width in the Apache-based transformer; INDENT
				// alone does not fix the number of spaces.
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount",
						Integer.toString(indent));
			}

			Result result = new StreamResult(outputStream);
			Source source = new DOMSource(document);
			transformer.transform(source, result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * A value for a curl command line: splitArgument splits the line at spaces and turns each %20
	 * of a part back into a space, so a space in the value stays inside its argument.
	 */
	public static String escapeSpaces(String value) {
		return value.replace(" ", "%20");
	}

	/* For parsing the curl command */
	public  static String[] splitArgument(String command) {
		System.out.println("<<<<<<<   splitArgument >>>>");
		String arg=null;
		String[] cmdArray=null;
		int i = 1;

		try {  
			arg = command.replace(CURL_ABS_PATH, "");
			// StringTokenizer skips runs of spaces, so double spaces in a command give no empty
			// arguments.
			StringTokenizer tokenizer = new StringTokenizer(arg, " ");
			// One extra slot holds the executable in position 0, so the tokens fill slots 1 and
			// up.
			cmdArray = new String[tokenizer.countTokens() + 1];

			cmdArray[0] = CURL_ABS_PATH;
			while (tokenizer.hasMoreTokens()) {
				// %20 is turned back into a space after splitting, so a value passed through
				// escapeSpaces stays one argument.
				cmdArray[i] = tokenizer.nextToken().replaceAll("%20", " ");

				i++;

			}  
		}
		catch(Exception e) {
			System.out.println("Error caught while spliting the command");
			e.printStackTrace();
		}
		// If anything throws, cmdArray may still be null and is returned as null.
		return cmdArray;
	}
}
