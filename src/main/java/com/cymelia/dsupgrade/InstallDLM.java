/*
 * Streams a DLM file to a printer over a raw socket in 8 KB chunks. If the upgrade's raw TCP/IP
 * settings are enabled and give a non-zero port, that port is used; otherwise the class default is
 * used. cancel() sets a flag that the copy loop checks after each read. An IOException marks the
 * upgrade's installation as failed.
 */
package com.cymelia.dsupgrade;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

public class InstallDLM {
	public final static Logger logger = Logger.getLogger(InstallDLM.class);
	private Upgrade upgrade;

	private boolean cancelled = false;

	/**
	 * Class-wide default port, shared by every instance.
	 */
	private static int portNumber = 9100;

	public InstallDLM(Upgrade upgrade) {
		this.upgrade = upgrade;
	}

	public void install(String dlmName, InputStream dlmInputStream) {
		OutputStream os = null;
		InputStream is = null;
		try {
			// Create a socket to the printer at portNumber
			if (portNumber == 0) {
				throw new IOException("portNumber not set");
			}

			Socket s = null;
			if (upgrade.getRawTCPIPPrintSettings() != null
					&& upgrade.getRawTCPIPPrintSettings().isEnabled == true) {
				// This local string shadows the static port field inside this branch. A value that
				// is not a number makes parseInt throw NumberFormatException, which the
				// IOException handler below does not catch.
				String portNumber = upgrade.getRawTCPIPPrintSettings().portNumber;
				logger.info("Connecting to printer with RawTCPIP"
						+ upgrade.getPrinter() + ", port " + portNumber + ":");
				if (portNumber != null && Integer.parseInt(portNumber) != 0) {
					s = new Socket(upgrade.getPrinter(),
							Integer.parseInt(portNumber));
				} else {
					s = new Socket(upgrade.getPrinter(), InstallDLM.portNumber);
				}
			} else {
				logger.info("Connecting to printer " + upgrade.getPrinter()
						+ ", port " + portNumber + ":");
				// In this branch portNumber refers to the static default field.
				s = new Socket(upgrade.getPrinter(), portNumber);
			}

			os = s.getOutputStream();

			// buffer the input, since the DLM is usually read from a remote
			// source
			is = new BufferedInputStream(dlmInputStream);

			byte[] buff = new byte[8192];

			int numBytes;
			logger.info("Reading from input stream." + dlmName);
			// When the flag is set, the chunk just read is dropped and the loop stops. Bytes
			// already written stay sent, and cancelling does not mark the upgrade as failed.
			while ((numBytes = is.read(buff)) != -1) {
				if (!cancelled) {
					os.write(buff, 0, numBytes);
				} else {
					break;
				}

			}
			logger.info("Done sending DLM for :" + upgrade.getIpAddress() + ":"
					+ dlmName);

		} catch (IOException e) {
			// A file that could not be sent whole marks the upgrade as failed.
			logger.error(e.getMessage());
			upgrade.setInstalltionFailed(true);
		} finally {
			// The input is closed before the output is flushed and closed. Closing a socket's
			// output stream also closes the socket. If opening the socket failed, os is still null
			// and only the input is closed.
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.flush();
					os.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage());

			}
		}

	}

	public void cancel() {
		cancelled = true;
	}
}
