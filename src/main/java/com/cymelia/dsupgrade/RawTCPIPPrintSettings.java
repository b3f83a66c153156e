/*
 * Holds a raw TCP/IP print enable flag and port in public fields.
 */
package com.cymelia.dsupgrade;

public class RawTCPIPPrintSettings {

	public boolean isEnabled;
	/**
	 * Port stays text; nothing here parses or checks its range.
	 */
	public String portNumber;
	
}
