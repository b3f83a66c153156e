/*
 * Integration tests of the device list once devices are added: editing a row and checking it
 * again, refused edits, removal with confirmation and renumbering, cancelled popups, the success
 * filter, and the Next flow through the failed-device warning and the run options. User actions go
 * through Gui.click or Program helpers from the test thread. Every assertion on state that changes
 * after a click is preceded by a Gui.waitFor or a Gui.window wait, or runs inside Gui.onEdt.
 */
package com.cymelia.dsupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class DeviceListIT extends ProgramTestBase {

	@Test
	public void editedAddressAndPasswordAreCheckedAgain() {
		// Starts from a failed login, so the later change of status and model can only come from
		// the new check that Update starts.
		IPAddressBodyPanel row = Program.add(ck, Program.CONNECTED, "admin", "wrong");
		assertEquals(Program.status("AddDeviceWorker_LoginFailed"), row.getStatusLabelText());

		EditDevicePopup edit = Program.openEdit(row);
		Program.type(edit.getIpOrHostNameField(), Program.REMEDIATION);
		Program.type(edit.getPasswordField(), "1111");
		Gui.click(Gui.button(edit, Messages.getString("EditDevicePopup_UpdateButton")));
		// Waits for the check of the new address to finish before reading the status. The row
		// object stays the same, so a single upgrade entry shows that the edit replaced the device
		// instead of adding one.
		Program.waitChecked(ck, row, Program.REMEDIATION);
		Gui.waitFor("the new status", () -> Program.status("AddDeviceWorker_InvalidDeviceVersion").equals(row.getStatusLabelText()));

		assertEquals("C5570", row.getModelName());
		assertEquals(1, ck.getUpgradeList().size());
		assertTrue(ck.getUpgradeByIp(Program.REMEDIATION).getLoginStatus());
	}

	@Test
	public void editRefusesEmptyAddressAndAddressOfAnotherRow() {
		Program.add(ck, Program.CONNECTED, "admin", "1111");
		IPAddressBodyPanel second = Program.add(ck, Program.SERVICES_OFF, "admin", "1111");

		EditDevicePopup edit = Program.openEdit(second);
		// A single space counts as empty: the field is cleared and the Edit popup stays open.
		Program.type(edit.getIpOrHostNameField(), " ");
		Gui.click(Gui.button(edit, Messages.getString("EditDevicePopup_UpdateButton")));
		Gui.waitFor("the address field emptied", () -> edit.getIpOrHostNameField().getText().isEmpty());
		assertTrue(Gui.showing(EditDevicePopup.class));

		// The address of the other row is refused with the duplicate alert, and the second row
		// keeps its own address.
		Program.type(edit.getIpOrHostNameField(), Program.CONNECTED);
		Gui.click(Gui.button(edit, Messages.getString("EditDevicePopup_UpdateButton")));
		assertEquals(Messages.getString("EditDevicePopup_AlertDeviceAlreadyListed"), Program.closeErrorBox());
		assertEquals(Program.SERVICES_OFF, second.getIpAddress());
	}

	@Test
	public void removeTakesTheRowAwayAndRenumbersCancelKeepsIt() {
		IPAddressBodyPanel first = Program.add(ck, Program.CONNECTED, "admin", "1111");
		IPAddressBodyPanel second = Program.add(ck, Program.SERVICES_OFF, "admin", "1111");

		Gui.click(Gui.button(Program.openEdit(first), Messages.getString("EditDevicePopup_RemoveButton")));
		// Cancel in the confirmation leaves both rows in place.
		Gui.click(Gui.button(Gui.window(RemoveDeviceConfirmPopup.class), Messages.getString("RemoveDeviceConfirmPopup_CancelButton")));
		Gui.waitFor("the confirmation closed", () -> !Gui.showing(RemoveDeviceConfirmPopup.class));
		assertEquals(2, ck.getIpList().size());

		// An unsaved edit of the address field does not change which device is removed.
		EditDevicePopup edit = Program.openEdit(first);
		Program.type(edit.getIpOrHostNameField(), Program.SERVICES_OFF);
		Gui.click(Gui.button(edit, Messages.getString("EditDevicePopup_RemoveButton")));
		// Confirming removes the first row even though the address field now holds the second
		// row's address.
		Gui.click(Gui.button(Gui.window(RemoveDeviceConfirmPopup.class), Messages.getString("RemoveDeviceConfirmPopup_RemoveDeviceButton")));
		Gui.waitFor("the row removed", () -> ck.getIpList().size() == 1);

		assertEquals(second, ck.getIpList().get(0));
		assertEquals(1, ck.getUpgradeList().size());
		// Exactly one label in the remaining row reads 1, which shows the renumbering. The removed
		// panel no longer has a parent.
		assertTrue(Gui.onEdt(() -> Gui.all(second, javax.swing.JLabel.class, l -> "1".equals(l.getText())).size() == 1));
		assertFalse(Gui.onEdt(() -> first.getParent() != null));
	}

	@Test
	public void cancelledAddLeavesOneEditPerClickAndTheNextAddGetsTheNextNumber() {
		IPAddressBodyPanel first = Program.add(ck, Program.CONNECTED, "admin", "1111");
		AddDevicePopup add = Program.openAddPopup(ck);
		Gui.click(Gui.button(add, Messages.getString("AddDevicePopup_CancelButton")));
		Gui.waitFor("the Add popup closed", () -> !add.isShowing());

		// After Add was cancelled, opening Edit and cancelling it must leave no Edit popup
		// showing.
		EditDevicePopup edit = Program.openEdit(first);
		Gui.click(Gui.button(edit, Messages.getString("EditDevicePopup_CancelButton")));
		Gui.waitFor("the Edit popup closed", () -> !edit.isShowing());
		assertFalse(Gui.showing(EditDevicePopup.class));

		IPAddressBodyPanel second = Program.add(ck, Program.SERVICES_OFF, "admin", "1111");
		assertEquals(2, ck.getIpList().size());
		// The next device added becomes row 2, so the cancelled Add took no number.
		assertTrue(Gui.onEdt(() -> Gui.all(second, javax.swing.JLabel.class, l -> "2".equals(l.getText())).size() == 1));
	}

	@Test
	public void filterShowsAllSuccessfulOrUnsuccessfulDevices() {
		IPAddressBodyPanel good = Program.add(ck, Program.CONNECTED, "admin", "1111");
		IPAddressBodyPanel bad = Program.add(ck, Program.NOTHING, "admin", "1111");
		JComboBox<?> filter = Program.combo(ck, "ConnectKeyUpgrade_ShowAllDevices");

		// setSelectedItem fires the combo's listeners inside this EDT call, so once onEdt returns,
		// the rows' visibility reflects the chosen filter.
		Gui.onEdt(() -> {
			filter.setSelectedItem(Messages.getString("ConnectKeyUpgrade_SuccessfulDevices"));
			return null;
		});
		assertTrue(good.isVisible());
		assertFalse(bad.isVisible());

		Gui.onEdt(() -> {
			filter.setSelectedItem(Messages.getString("ConnectKeyUpgrade_UnsuccessfulDevices"));
			return null;
		});
		assertFalse(good.isVisible());
		assertTrue(bad.isVisible());

		Gui.onEdt(() -> {
			filter.setSelectedItem(Messages.getString("ConnectKeyUpgrade_ShowAllDevices"));
			return null;
		});
		assertTrue(good.isVisible() && bad.isVisible());
	}

	@Test
	public void nextWarnsOfFailedDevicesFixErrorsFiltersContinueGoesToRunOptions() {
		IPAddressBodyPanel good = Program.add(ck, Program.CONNECTED, "admin", "1111");
		// The address differs from CONNECTED only in the replaced part, and the test expects this
		// row among the unsuccessful devices.
		IPAddressBodyPanel bad = Program.add(ck, Program.CONNECTED.replace("18081", "18099"), "admin", "1111");

		Program.press(ck, "ConnectKeyUpgrade_NextButton");
		// Fix Errors closes the warning and switches the filter to unsuccessful devices, which
		// hides the good row.
		Gui.click(Gui.button(Gui.window(DeviceConnectedErrorPopup.class), Messages.getString("DeviceConnectedErrorPopup_FixErrors")));
		Gui.waitFor("the warning closed", () -> !Gui.showing(DeviceConnectedErrorPopup.class));
		assertEquals(Messages.getString("ConnectKeyUpgrade_UnsuccessfulDevices"),
				Program.combo(ck, "ConnectKeyUpgrade_ShowAllDevices").getSelectedItem());
		assertFalse(good.isVisible());
		assertTrue(bad.isVisible());

		Program.press(ck, "ConnectKeyUpgrade_NextButton");
		// Continue on the same warning goes on to the run options even though a row failed.
		Gui.click(Gui.button(Gui.window(DeviceConnectedErrorPopup.class), Messages.getString("DeviceConnectedErrorPopup_ContinueButton")));
		Gui.window(AdditionalInstallOptionPopup.class);
	}

	@Test
	public void runOptionsWithTheirInformationLeadToTheStartStep() {
		Program.add(ck, Program.REMEDIATION, "admin", "1111");

		// With only a remediation device listed, Next opens the run options directly, without the
		// failed-device warning.
		Program.press(ck, "ConnectKeyUpgrade_NextButton");
		AdditionalInstallOptionPopup options = Gui.window(AdditionalInstallOptionPopup.class);
		assertFalse(Gui.showing(DeviceConnectedErrorPopup.class));
		Gui.click(Gui.button(options, Messages.getString("ConnectKeyUpgrade_infoButton")));
		AdminPasswordInformationPopup info = Gui.window(AdminPasswordInformationPopup.class);
		assertTrue(Gui.texts(info).contains(Messages.getString("AdminPasswordInformationPopup_Message")));
		Gui.click(Gui.button(info, Messages.getString("AllDlmsFoundDeviceReadyToUpgrade_CloseButton")));

		// After Program.toStartStep(ck, true), ck reports that passwords are required in the
		// report, and waiting for the title button confirms the start step is shown.
		Program.toStartStep(ck, true);
		assertTrue(ck.isPasswordRequiredInReport());
		Gui.button(ck, Messages.getString("AdditionalInstallOptionPopup_TitleLabel"));
	}

	@Test
	public void advancedOptionsSetHowManyDevicesAreUpdatedAtOnce() {
		Program.add(ck, Program.REMEDIATION, "admin", "1111");

		Program.press(ck, "ConnectKeyUpgrade_NextButton");
		AdditionalInstallOptionPopup options = Gui.window(AdditionalInstallOptionPopup.class);
		// Clicking the button with this text brings up a text field. The first showing text field
		// is taken as the worker-threads field and set to 2.
		Gui.click(Gui.button(options, "\u2713"));
		Gui.waitFor("the worker-threads field", () -> !Gui.all(options, JTextField.class, JTextField::isShowing).isEmpty());
		Program.type(Gui.onEdt(() -> Gui.all(options, JTextField.class, JTextField::isShowing).get(0)), "2");
		Gui.click(Gui.button(options, Messages.getString("AdditionalInstallOptionPopup_OkButton")));

		// Waiting for the Start Upgrade button confirms that OK has been handled before
		// ck.getmaxMachineUpdates is read back as 2.
		Gui.button(ck, Messages.getString("AdditionalInfoPopup_StartUpgradeButton"));
		assertEquals(2, ck.getmaxMachineUpdates());
	}
}
