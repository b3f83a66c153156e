/*
 * Integration tests that add devices through the program's Add path and check what each row shows:
 * status text, model and version labels, login state, remediation and certificate counts. Each
 * test works on the inherited ck and on Program's address constants, which the assertions tie to
 * different device states.
 */
package com.cymelia.dsupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.Test;

public class AddDeviceIT extends ProgramTestBase {

	/**
	 * Looks on the EDT for any label inside the row whose text equals the given text exactly, so a
	 * label that only contains the text does not count.
	 */
	private static boolean shows(IPAddressBodyPanel row, String text) {
		return Gui.onEdt(() -> !Gui.all(row, JLabel.class, l -> text.equals(l.getText())).isEmpty());
	}

	@Test
	public void addedDeviceShowsModelVersionAndRemediationNeeded() {
		IPAddressBodyPanel row = Program.add(ck, Program.REMEDIATION, "admin", "1111");

		assertEquals(Program.status("AddDeviceWorker_InvalidDeviceVersion"), row.getStatusLabelText());
		assertTrue(shows(row, "C5570"));
		assertTrue(shows(row, "1.25.1"));
		assertTrue(row.getLoginStatus());
		// Three invalid certificates are expected here, while the PrimeLink device in the next
		// test has one.
		assertEquals("the expired root and intermediate certificates", 3, row.getInvalidCertificatesList().size());
	}

	@Test
	public void statusFollowsTheDeviceState() {
		IPAddressBodyPanel connected = Program.add(ck, Program.CONNECTED, "admin", "1111");
		IPAddressBodyPanel servicesOff = Program.add(ck, Program.SERVICES_OFF, "admin", "1111");
		// Added with null user name and password, yet the row is still expected to need
		// remediation.
		IPAddressBodyPanel openAccess = Program.add(ck, Program.OPEN_ACCESS, null, null);
		IPAddressBodyPanel primeLink = Program.add(ck, Program.PRIMELINK, "admin", "1111");

		assertEquals(Program.status("AddDeviceWorker_SuccessfulLogin"), connected.getStatusLabelText());
		assertFalse(connected.isRemediationRequired());
		assertEquals(Program.status("AddDeviceWorker_DirectUploadNotEnabled"), servicesOff.getStatusLabelText());
		assertEquals(Program.status("AddDeviceWorker_InvalidDeviceVersion"), openAccess.getStatusLabelText());
		assertTrue(openAccess.isRemediationRequired());
		assertTrue(primeLink.isPrimeLinkDevice());
		assertEquals(Program.status("AddDeviceWorker_InvalidDeviceVersion"), primeLink.getStatusLabelText());
		assertEquals(1, primeLink.getInvalidCertificatesList().size());
	}

	@Test
	public void wrongPasswordIsLoginFailed() {
		IPAddressBodyPanel row = Program.add(ck, Program.CONNECTED, "admin", "wrong");

		assertEquals(Program.status("AddDeviceWorker_LoginFailed"), row.getStatusLabelText());
		// The status is login failed, but the model label is still filled, and the upgrade entry
		// for the address records the failed login.
		assertTrue("model still read anonymously", shows(row, "C3060"));
		assertFalse(ck.getUpgradeByIp(Program.CONNECTED).getLoginStatus());
	}

	@Test
	public void noDeviceAtTheAddressIsNoDeviceFound() {
		IPAddressBodyPanel row = Program.add(ck, Program.NOTHING, "admin", "1111");

		assertEquals(Program.status("AddDeviceWorker_NoDeviceFound"), row.getStatusLabelText());
		assertFalse(row.getLoginStatus());
	}

	@Test
	public void emptyAddressIsRefused() {
		AddDevicePopup popup = Program.openAddPopup(ck);
		Program.fill(popup, "   ", "admin", "1111");

		// A blank address is not added: the popup clears the field and stays open, and the upgrade
		// list stays empty.
		Gui.waitFor("the address field emptied", () -> popup.getIpOrHostNameField().getText().isEmpty());
		assertTrue(Gui.showing(AddDevicePopup.class));
		assertTrue(ck.getUpgradeList().isEmpty());
	}

	@Test
	public void addressAlreadyListedIsReported() {
		Program.add(ck, Program.CONNECTED, "admin", "1111");
		AddDevicePopup popup = Program.openAddPopup(ck);
		// Entering the same address a second time brings up the duplicate alert, whose text
		// Program.closeErrorBox returns, and the list keeps a single entry.
		Program.fill(popup, Program.CONNECTED, "admin", "1111");

		assertEquals(Messages.getString("EditDevicePopup_AlertDeviceAlreadyListed"), Program.closeErrorBox());
		assertEquals(1, ck.getUpgradeList().size());
	}
}
