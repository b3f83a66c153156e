/*
 * Runs as a standalone program. It posts a URL-encoded login form with NAME and PWD fields over
 * HTTPS to a fixed device endpoint using Apache HttpClient, then prints the response body as UTF-8
 * text. The credentials come from system properties, with built-in fallbacks when those properties
 * are unset.
 */
package com.cymelia.dsupgrade;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;

public class CertLogin {

	public static void main(String[] args) {
		HttpClient httpclient = HttpClients.createDefault();
		HttpPost httppost = new HttpPost("https://10.15.59.150/LOGIN.cmd");

		// Request parameters and other properties.
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		// The account comes from the settings certlogin.name and certlogin.password.
		params.add(new BasicNameValuePair("NAME", System.getProperty("certlogin.name", "admin")));
		params.add(new BasicNameValuePair("PWD", System.getProperty("certlogin.password", "1111")));
		try {
			// The pairs are encoded as a NAME=...&PWD=... form body in UTF-8. If this step throws,
			// only a marker line is printed and the POST goes out with no body.
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			System.out.println("***********************");
		}

		// Execute and get the response.
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				// try-with-resources closes the content stream once it has been read. readAllBytes
				// holds the whole response in memory before it is printed.
				try (InputStream stream = entity.getContent()) {
					System.out.println(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
		}

	}

}
