/*
 * Fetches and submits pages through the HTTP clients held by an Upgrade object, turning each
 * response body into a Jsoup document. get and post run pageGet and pagePost asynchronously
 * through CompletableFuture and wait at most 50 seconds; on timeout they cancel the future, close
 * expired connections and call resetHttpClient on the shared Upgrade. pageGet goes through
 * getHttpClient, while pagePost and postSoap use getHttpsClient. When pageGet or pagePost catches
 * an exception, it logs it, resets the Upgrade's client and returns null. call writes XML through
 * a plain HttpURLConnection and keeps the connection and its response stream in fields.
 */
package com.cymelia.dsupgrade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Holds one target address and the Upgrade whose clients and cookie store its requests use, so one
 * instance can fetch or submit the same address repeatedly.
 */
public class Page
{

	public Logger logger = Logger.getLogger(Page.class);
	private String address;
	private Upgrade upgrade;
	/**
	 * Set only by call; after call returns, these hold the last connection and its response
	 * stream.
	 */
	private HttpURLConnection connection;
	private InputStream is;

	public Page(Upgrade upgrade, String address)
	{
		this.upgrade = upgrade;
		this.address = address;
	}

	/**
	 * Reads the whole body line by line and joins the lines with no separator, so line breaks are
	 * dropped before Jsoup parses the text; the status code is not checked, so an error page is
	 * parsed like any other.
	 */
	public Document pageGet()
	{
		logger.info("begining of page.get() for :" + address);
		HttpGet httpGet = new HttpGet(address);
		Util.setCookies(httpGet, upgrade.getCookieStore());
		StringBuilder responseStringBuilder = new StringBuilder();
		CloseableHttpResponse response = null;
		try
		{
			response = upgrade.getHttpClient().execute(httpGet);
			logger.info("After getHttpClient().execute method call");
			// If execute returns null, the builder stays empty and the method returns the parse of
			// an empty string, an empty document rather than null.
			if (response != null) {
				HttpEntity entity = response.getEntity();
				BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent()));
				String line;
				while ((line = in.readLine()) != null) {
					responseStringBuilder.append(line);
				}
			}
			logger.info("End of page.get()");
		}
		catch (HttpResponseException e)
		{
			// The finally block returns null whether or not closing the response succeeded, and it
			// calls resetHttpClient first so later requests go through whatever client the Upgrade
			// then holds.
			try {
				if (response != null) {
					response.close();
				}
			} catch (IOException e1) {
				logger.error("Page -> get()1 " + e1.getMessage());
			} finally {
				upgrade.resetHttpClient();
				logger.info(e.getMessage());
				return null;
			}
		}
		catch (Exception e)
		{
			// Other failures, such as I/O errors or a malformed address, are logged, the shared
			// client is reset, and null is returned.
			logger.error("Page -> get() " + e.getMessage());
			upgrade.resetHttpClient();
			return null;
		}

			return Jsoup.parse(responseStringBuilder.toString());
	}

	/**
	 * Fetches the page with a time limit so that a blocked request cannot hang the upgrade tool;
	 * on timeout the connection is terminated and the HTTP client reset.
	 * @return the parsed page, or {@code null} on failure or timeout.
	 */
	public Document get()
	{
		// No executor is given, so supplyAsync runs pageGet on the default async executor; the doc
		// field only mirrors the value returned.
		CompletableFuture<Document> future = CompletableFuture.supplyAsync(new Supplier<Document>() {
			public Document doc;

			@Override
			public Document get() {
				doc = pageGet();
				return doc;
			}
		});
		try {
			// Waits up to 50,000 ms (50 s). Because pageGet returns null on its own failures, a
			// null from this method can mean either a timeout or a failed request.
			return future.get(50000, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			// For a CompletableFuture, cancel(true) only marks the future cancelled and does not
			// interrupt the thread running pageGet, so that request may keep running until its
			// connection ends.
			future.cancel(true);
			logger.error("Timed out", e);
			// Uses the deprecated getConnectionManager of the current client to drop expired
			// connections before resetHttpClient is called.
			upgrade.getHttpClient().getConnectionManager().closeExpiredConnections();
			upgrade.resetHttpClient();
			return null;
		} catch (InterruptedException e) {
			future.cancel(true);
			logger.error("Interrupted", e);
			 // Restores the interrupt flag so code further up the stack can still see that this
			 // thread was interrupted.
			 Thread.currentThread().interrupt();
			 return null;
		} catch (ExecutionException e) {
			// pageGet catches Exception itself, so only throwables it lets through arrive here;
			// the cause is logged rather than the wrapper.
			logger.error("Operation failed", e.getCause());
			return null;
		}
	}

	/**
	 * Form-encodes the inputs as UTF-8, sends them with the HTTPS client, logs the cookie store
	 * before and after the call and every header element of the reply, then joins the body lines
	 * without separators and parses them; the status code is not examined.
	 */
	public Document pagePost(List<NameValuePair> formInputs)
	{
		logger.info("begining of page.postt() for :" + address);
		final HttpPost httpPost = new HttpPost(address);

		try
		{
			// UTF-8 is supported on every Java platform, so the catch below is not expected to
			// run; if it did, the POST would go out with no body.
			final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formInputs, "UTF-8");
			System.out.println("******entity.getContentEncoding()******" + entity.getContentEncoding());
			System.out.println("**************entity.getContentType()*********" + entity.getContentType());
			System.out.println("**************entity.getContentLength()*********" + entity.getContentLength());

			httpPost.setEntity(entity);

		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("Page -> post(formInputs) during urlencoding " + e.getMessage());
		}

			StringBuilder responseStringBuilder = new StringBuilder();
			CloseableHttpResponse response = null;
			try
			{
				// Logging the cookie store before and after execute shows in the log which cookies
				// the response changed.
				logger.info("^^^^^^^^^^Cookies1^^^^^^^^^^^^^" + upgrade.getCookieStore().getCookies());
				response = upgrade.getHttpsClient().execute(httpPost);
				final HttpEntity entity = response.getEntity();

				logger.info("^^^^^^^^^^Cookies2^^^^^^^^^^^^^" + upgrade.getCookieStore().getCookies());
				logger.info("************Headers**********" + response.getAllHeaders());
				for (final Header header : response.getAllHeaders()) {
					for (final HeaderElement element : header.getElements()) {
						logger.info("***Name****:" + element.getName() + "***Value****:" + element.getValue());
					}
				}
					// The entity is read without a null check; a reply with no body throws
					// NullPointerException here, which the catch below turns into a null result.
					BufferedReader in = new BufferedReader(new InputStreamReader(entity.getContent()));
					String line;
					while ((line = in.readLine()) != null)
					{
						responseStringBuilder.append(line);

					}

					final Document doc = Jsoup.parse(responseStringBuilder.toString());
					System.out.println(doc);
					return doc;
			}
			catch (Exception e)
			{
				// If a response was received, it is closed; either way the client is reset and
				// null returned, and the return in finally also discards any exception from close.
				if (response != null) {
					try {
						response.close();
					}
					catch (IOException e2) {
						logger.error("Page -> post()1 " + e2.getMessage());
					}
					finally
					{
						logger.error("Page -> post()1(formInputs) " + e.getMessage());
						upgrade.resetHttpClient();
						return null;
					}
				} else {
					logger.error("Page -> post(formInputs) " + e.getMessage());
					upgrade.resetHttpClient();
					return null;
				}
			}
	}

	/**
	 * Submits the form with a time limit so that a blocked request cannot hang the upgrade tool;
	 * on timeout the connection is terminated and the HTTP client reset.
	 * @param formInputs contains the list of parameters to be submitted on the web page.
	 * @return always {@code null}.
	 */
	public Document post(final List<NameValuePair> formInputs)
	{
		// Runs pagePost on the default async executor and waits up to 50 seconds; the value of
		// future.get is dropped, so only the request's effects on the server and on the Upgrade's
		// client state reach the caller.
		CompletableFuture<Document> future = CompletableFuture.supplyAsync(new Supplier<Document>() {
			@Override
			public Document get() {
				return pagePost(formInputs);
			}
		});
		try {
			future.get(50000, TimeUnit.MILLISECONDS);
			return null;
		} catch (TimeoutException e) {
			future.cancel(true);
			logger.error("Timed out for POST", e);
			upgrade.getHttpClient().getConnectionManager().closeExpiredConnections();
			upgrade.resetHttpClient();
			return null;
		} catch (InterruptedException e) {
			// As in get, cancel(true) does not interrupt the running pagePost; the interrupt flag
			// is restored for callers.
			future.cancel(true);
			logger.error("Interrupted for POST", e);
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException e) {
			logger.error("Operation failed for POST", e.getCause());
			return null;
		}
	}
	
	/**
	 * Sends a SOAP request with the given action to targetUrl over the HTTPS client, streaming the
	 * body from a file, then reads the reply line by line, parses it with Jsoup and prints it;
	 * nothing is returned to the caller.
	 */
	public void postSoap(String targetUrl, String soapUrl, String FileName)
	{

		// Prepare HTTP post
		HttpPost post = new HttpPost(targetUrl);

		// Request parameters and other properties.
		post.setHeader("Accept", "text/plain");
		post.setHeader("Content-Type", "text/xml; charset=UTF-8");
		// HTTP header names are case-insensitive, so this goes out as the SOAPAction header that
		// selects the operation.
		post.setHeader("soapAction", soapUrl);
		post.setHeader("Connection", "keep-alive");
		
		StringBuilder responseStringBuilder = new StringBuilder();
			
			String testxml = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Header><msg:MessageInformation xmlns:msg=\"http://www.fujixerox.co.jp/2014/08/ssm/management/message\"><msg:MessageExchangeType>RequestResponse</msg:MessageExchangeType><msg:MessageType>Request</msg:MessageType><msg:Action>http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate</msg:Action><msg:From><msg:Address>http://www.fujixerox.co.jp/2014/08/ssm/management/soap/epr/client</msg:Address><msg:ReferenceParameters/></msg:From></msg:MessageInformation></soap:Header><soap:Body><cert:GetCertificate xmlns:cert=\"http://www.fujixerox.co.jp/2014/08/ssm/management/cert\"><cert:Category>RootCertificate</cert:Category><cert:SortMode>SubjectAscending</cert:SortMode><cert:Responds><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">Identifier</cmn:Respond><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">SubjectDN</cmn:Respond><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">IssuerDN</cmn:Respond><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">SerialNumber</cmn:Respond><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">SignatureAlgorithm</cmn:Respond><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">PublicKeyLength</cmn:Respond><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">Validity/@#ALL</cmn:Respond><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">ExpirationWarning</cmn:Respond><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">AssignedDeviceKeyUsage</cmn:Respond><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">Email</cmn:Respond><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">DeviceKeyUsage</cmn:Respond><cmn:Respond xmlns:cmn=\"http://www.fujixerox.co.jp/2012/07/ssm/management/common\">CertStatus</cmn:Respond></cert:Responds></cert:GetCertificate></soap:Body></soap:Envelope>";
			MultipartEntityBuilder.create()
		            .addBinaryBody("file", new File("/opt/workspace/devuser/CALIBURN_D5.3_INT_CKUpgradeTool_FT-26050/swupgrade/Tools/CKUpgradeUtility/upgrade/target/get_root_ca_cert_list_soap.xml"))
		            .build();
			 
			new StringEntity(testxml, "UTF-8");
			
			try {
				File file = new File("/opt/workspace/devuser/CertTool/get_root_ca_cert_list_soap.xml");
				System.out.println("&&&&&&&&&file.exists()&&&&&&&&&"+file.exists());
				// The entity gets the file's length, but with setChunked(true) the client sends it
				// with chunked transfer encoding instead of a Content-Length header. If the file
				// is missing, the stack trace is printed and the POST is sent with no entity.
				InputStreamEntity reqEntity = new InputStreamEntity(new FileInputStream(file), file.length());
				reqEntity.setChunked(true);
				post.setEntity(reqEntity);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			HttpClient httpclient = upgrade.getHttpsClient();

			try
			{
			// The inner try prints and swallows protocol and I/O errors, and the outer finally
			// then calls releaseConnection whether or not the call succeeded.
			try
			{
				//Execute and get the response.
				HttpResponse result = httpclient.execute(post);
				System.out.println("*****status line*******"+result.getStatusLine().getStatusCode());
				BufferedReader in = new BufferedReader(new InputStreamReader(result.getEntity().getContent()));
				String line;
				while ((line = in.readLine()) != null) {
					responseStringBuilder.append(line);

				}

				final Document doc = Jsoup.parse(responseStringBuilder.toString());
				System.out.println(doc);

				System.out.println("Response status code: " + result.getEntity());

			}
			catch (ClientProtocolException e) {
				System.out.println("*********1111111********");

			}
			catch (IOException e) {
				System.out.println("*********2222222********");
				e.printStackTrace();

			}
			System.out.println("Response body: ");
			}
			finally {
			post.releaseConnection();
			}

	}
	
	/**
	 * Encodes the XML as UTF-8, opens a POST connection with SOAP headers, writes the bytes and
	 * returns the response stream; the stream is also kept in the is field, and closing it is left
	 * to whoever holds it.
	 */
	private InputStream call(String soapAction, String xml) throws IOException {
        byte[] requestData = xml.getBytes("UTF-8");
        
        String targetURL = "";
		URL url = new URL(targetURL);
		connection = (HttpURLConnection) url.openConnection();
		connection.setRequestProperty("Accept-Charset", "UTF-8");
		connection.setRequestProperty("Content-Type", "text/xml; UTF-8");
		connection.setRequestProperty("SOAPAction", "http://www.fujixerox.co.jp/2014/08/ssm/management/cert#GetCertificate");
		connection.setRequestProperty("User-Agent", "android");     
		connection.setRequestProperty("Host", "base_urlforwebservices like - xyz.net");
		connection.setRequestMethod("POST");
		
		// HttpURLConnection gives an output stream only after setDoOutput(true); getInputStream
		// then sends the request and throws IOException for error status codes.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		OutputStream os = connection.getOutputStream();
        os.write(requestData, 0, requestData.length);
        os.flush();
        // The output stream is closed before getInputStream so the whole body is written before
        // the reply is read.
        os.close();
		is = connection.getInputStream();
		return is;

    }

}
