package com.cymelia.dsupgrade;

import org.junit.After;
import org.junit.Before;

import device.DeviceStandIn;

/** Each test runs the device stand-in and a main window that has accepted the usage statement. */
public abstract class ProgramTestBase {

	protected DeviceStandIn devices;
	protected ConnectKeyUpgrade ck;

	@Before
	public void startProgram() throws Exception {
		devices = Program.startDevices();
		ck = Program.open();
	}

	@After
	public void stopProgram() {
		Program.closeAll();
		devices.stop();
	}
}
