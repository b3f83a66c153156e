/*
 * Runs the whole upgrade, from the device list to the result, against the devices that
 * Program.startDevices serves on loopback. It then checks both the status text of each row and the
 * state each device recorded: certificates left, reboots, data pushes and uploads. Each test adds
 * devices through the Add popup, passes the run options with Program.toStartStep and starts the
 * run. The base class opens the window and starts the devices before each test, and closes both
 * after it. Tests that must not wait for a reboot first write Remediation.properties into the
 * working directory, and removeSettings deletes that file after every test.
 */
package com.cymelia.dsupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import device.DeviceStandIn.Device;

public class StartRunIT extends ProgramTestBase {

	/**
	 * TemporaryFolder gives each test a fresh directory for the report files and deletes it
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Read by the program from its working directory. */
	private final File remediationSettings = new File("Remediation.properties");

	@After
	public void removeSettings() {
		// Runs whether or not noReboot wrote the file; File.delete on a missing file just returns
		// false.
		remediationSettings.delete();
	}

	private void noReboot() throws Exception {
		// Each test that calls this expects the device to see no reboot.
		Files.writeString(remediationSettings.toPath(), "isRebootRequired=false\n");
	}

	private static boolean expired(Device device) {
		// Locks on the device, as the device handlers do when they change its certificate lists,
		// so the lists are not read in the middle of a change.
		synchronized (device) {
			return device.rootCerts.stream().anyMatch(c -> c.expired) || device.intCerts.stream().anyMatch(c -> c.expired);
		}
	}

	@Test
	public void startDeletesExpiredCertificatesRebootsAndPushes() {
		// Only this row is passed to startAndWait, so the wait ends once its status reaches one of
		// the three result texts.
		IPAddressBodyPanel row = Program.add(ck, Program.REMEDIATION, "admin", "1111");
		Program.toStartStep(ck, false);
		Program.startAndWait(ck, row);

		Device device = devices.device("remediation");
		assertEquals(Program.status("DLMInfoPopup_UpgradeVersionIsSame"), row.getStatusLabelText());
		assertFalse(expired(device));
		assertEquals("ROOT-CA-1 stays", 1, device.rootCerts.size());
		// A single reboot and an accepted push show that the expired certificates were gone before
		// the push. The device answers a push with a failure while an expired root certificate is
		// left.
		assertEquals(1, device.reboots);
		assertTrue(device.lastSendResult);
	}

	@Test
	public void devicesThatNeedNothingOrFailedAreLeftAsTheyAre() throws Exception {
		noReboot();
		IPAddressBodyPanel connected = Program.add(ck, Program.CONNECTED, "admin", "1111");
		IPAddressBodyPanel servicesOff = Program.add(ck, Program.SERVICES_OFF, "admin", "1111");
		IPAddressBodyPanel loginFailed = Program.add(ck, Program.REMEDIATION, "admin", "wrong");
		// A null user makes fill tick the popup's first check box instead of typing credentials.
		IPAddressBodyPanel openAccess = Program.add(ck, Program.OPEN_ACCESS, null, null);
		Program.toStartStep(ck, false);
		// Only the open-access row is waited for, because the other three rows are not remediated
		// and keep the status they got at the check.
		Program.startAndWait(ck, openAccess);

		assertEquals(Program.status("DLMInfoPopup_UpgradeVersionIsSame"), openAccess.getStatusLabelText());
		assertFalse(expired(devices.device("openaccess")));
		assertEquals(Program.status("AddDeviceWorker_SuccessfulLogin"), connected.getStatusLabelText());
		assertEquals(Program.status("AddDeviceWorker_DirectUploadNotEnabled"), servicesOff.getStatusLabelText());
		assertEquals(Program.status("AddDeviceWorker_LoginFailed"), loginFailed.getStatusLabelText());
		// None of the three got a push. The row status texts checked above show that connected
		// needed nothing, servicesoff has direct upload off, and the remediation device failed to
		// log in.
		for (String name : List.of("connected", "servicesoff", "remediation")) {
			assertEquals(name, 0, devices.device(name).dataPushes);
		}
		assertTrue(expired(devices.device("remediation")));
		// The test ends only once no thread is inside doInBackground of an inner class of
		// ConnectKeyUpgrade, so no worker of this run is still going when the next test opens its
		// window.
		Gui.waitFor("the run's waiting worker ended", () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(frames -> Arrays.stream(frames).anyMatch(f -> f.getMethodName().equals("doInBackground")
						&& f.getClassName().startsWith(ConnectKeyUpgrade.class.getName() + "$"))));
	}

	@Test
	public void olderModelGetsTheRootCertificateUploaded() throws Exception {
		noReboot();
		IPAddressBodyPanel row = Program.add(ck, Program.OLDER, "admin", "1111");
		// isNextWaveOne is true for this model after the check, and the run then uploads a root
		// certificate for it instead of deleting expired ones.
		assertTrue(row.isNextWaveOne());
		Program.toStartStep(ck, false);
		Program.startAndWait(ck, row);

		Device device = devices.device("older");
		assertEquals(Program.status("DLMInfoPopup_UpgradeVersionIsSame"), row.getStatusLabelText());
		assertEquals(1, device.uploadedCerts.size());
		// uploadedCerts holds the subject name of each certificate the device parsed, so the
		// assertion matches part of that name.
		assertTrue(device.uploadedCerts.get(0).contains("COMODO RSA Certification Authority"));
		assertEquals("no reboot asked", 0, device.reboots);
	}

	@Test
	public void pushThatTheDeviceRefusesEndsInFailure() throws Exception {
		noReboot();
		IPAddressBodyPanel row = Program.add(ck, Program.REFUSED, "admin", "1111");
		Program.toStartStep(ck, false);
		Program.startAndWait(ck, row);

		assertEquals(Program.status("DLMInfoPopup_RebootedDeviceNotRespondong"), row.getStatusLabelText());
		// lastSendResult stays false because the device did not accept the push.
		assertFalse(devices.device("refused").lastSendResult);
	}

	/** Saves the report through the save dialog, into the file. */
	private void saveReport(File file) {
		Program.press(ck, "ConnectKeyUpgrade_DownloadUpgradeReport");
		approve(file);
	}

	private void approve(File file) {
		// The save dialog is found by the JFileChooser it contains, not by its title.
		JDialog dialog = Gui.window(JDialog.class, d -> !Gui.all(d, JFileChooser.class, c -> true).isEmpty());
		JFileChooser chooser = Gui.onEdt(() -> Gui.all(dialog, JFileChooser.class, c -> true).get(0));
		// Goes through Gui.later rather than waiting, because approving may open a modal alert
		// that would block until it is closed.
		Gui.later(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	@Test
	public void reportListsEachDeviceWithoutPasswordsWhenAskedAndWarnsOfAnExistingFile() throws Exception {
		IPAddressBodyPanel connected = Program.add(ck, Program.CONNECTED, "admin", "1111");
		Program.add(ck, Program.SERVICES_OFF, "admin", "1111");
		// Passing true ticks the first check box of the run options, which is what leaves the
		// passwords out of the report.
		Program.toStartStep(ck, true);
		Program.press(ck, "AdditionalInfoPopup_StartUpgradeButton");

		File existing = folder.newFile("existing.csv");
		File report = new File(folder.getRoot(), "report.csv");
		// Choosing a file that already exists brings up the Alert box. After OK the chooser is
		// still showing, and the new name is approved in it.
		saveReport(existing);
		JDialog alert = Gui.window(JDialog.class, d -> "Alert".equals(d.getTitle()));
		Gui.click(Gui.button(alert, javax.swing.UIManager.getString("OptionPane.okButtonText")));
		approve(report);
		// Three lines are expected: the header and one line for each of the two devices.
		Gui.waitFor("the report", () -> report.exists() && Files.readAllLines(report.toPath()).size() == 3);

		// The password column is empty on each device line because passwords were left out at the
		// options step.
		assertEquals(List.of("IP/Hostname,Username,Password,Status",
				Program.CONNECTED + ",admin,," + connected.getStatusLabelText(),
				Program.SERVICES_OFF + ",admin,," + Program.status("AddDeviceWorker_DirectUploadNotEnabled")),
				Files.readAllLines(report.toPath()));
		assertEquals("the existing file is left alone", 0, existing.length());

		// A report that cannot be written leaves the saved one as it is.
		saveReport(new File(folder.getRoot(), "missing/report.csv"));
		// The dialog closes even though the folder does not exist, and the earlier report still
		// has its three lines afterwards.
		Gui.waitFor("the save dialog closed", () -> Arrays.stream(Window.getWindows())
				.noneMatch(w -> w.isShowing() && !Gui.all(w, JFileChooser.class, c -> true).isEmpty()));
		assertEquals(3, Files.readAllLines(report.toPath()).size());
	}

	@Test
	public void exitAsksThenEndsTheProgram() throws Exception {
		Program.add(ck, Program.CONNECTED, "admin", "1111");
		Program.toStartStep(ck, false);
		Program.press(ck, "AdditionalInfoPopup_StartUpgradeButton");

		Program.press(ck, "ConnectKeyUpgrade_ExitButton");
		ExitConfirmationPopup confirm = Gui.window(ExitConfirmationPopup.class);
		// The cancel button of the exit confirmation carries the text of the remove popup's cancel
		// key.
		Gui.click(Gui.button(confirm, Messages.getString("RemoveDeviceConfirmPopup_CancelButton")));
		Gui.waitFor("the confirmation closed", () -> !Gui.showing(ExitConfirmationPopup.class));
		assertTrue(ck.isShowing());

		// A one-element array lets the anonymous SecurityManager record the exit code from inside
		// checkExit.
		Integer[] status = new Integer[1];
		// checkPermission allows everything, so only System.exit is caught. checkExit stores the
		// code and throws, which keeps the JVM running while the test waits.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			Program.press(ck, "ConnectKeyUpgrade_ExitButton");
			Gui.click(Gui.button(Gui.window(ExitConfirmationPopup.class), Messages.getString("ConnectKeyUpgrade_ExitButton")));
			Gui.waitFor("the exit", () -> status[0] != null);
		} finally {
			// The manager is removed in finally, so no later code runs with exits blocked.
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), status[0]);
	}
}
