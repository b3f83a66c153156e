/*
 * Integration tests of CSV import. Each test writes a file into a JUnit temporary folder, drives
 * the Import CSV popup and its file chooser as a user would, then waits until every row is checked
 * before asserting the status of each address. The cases cover plain and Windows line ends, an
 * open-access row with empty credentials, a password with a space, a saved report with a header
 * and status column, and addresses that are already listed. The last test opens the tool
 * information popup.
 */
package com.cymelia.dsupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportIT extends ProgramTestBase {

	/**
	 * TemporaryFolder gives each test a new folder, so the fixed name devices.csv cannot clash
	 * between tests. A second importFile in one test would throw, because newFile refuses a name
	 * that already exists.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Opens Import CSV from the Import-or-Add choice, chooses the file and imports it. */
	private void importFile(String content) throws Exception {
		File csv = folder.newFile("devices.csv");
		Files.writeString(csv.toPath(), content);
		// When the Import-or-Add choice is showing, the import starts from it. Otherwise the Add
		// Devices combo is switched to Import CSV on the EDT.
		if (Gui.showing(ImportOrEnterPopup.class)) {
			Gui.click(Gui.button(Gui.window(ImportOrEnterPopup.class), Messages.getString("ImportOrEnterPopup_ImportCSVButton")));
		} else {
			Gui.later(() -> Program.combo(ck, "ConnectKeyUpgrade_AddDevices").setSelectedItem(Messages.getString("ConnectKeyUpgrade_ImportCsv")));
		}
		ImportCsvPopup popup = Gui.window(ImportCsvPopup.class);
		// Import stays disabled until a file is chosen, and this is asserted before Browse is
		// clicked.
		assertFalse("Import waits for a file", Gui.button(popup, Messages.getString("ImportCsvPopup_ImportButton")).isEnabled());

		Gui.click(Gui.button(popup, Messages.getString("ImportCsvPopup_Browse")));
		// The chooser sits in a plain JDialog, so it is found as the showing dialog that contains
		// a JFileChooser.
		JDialog chooserDialog = Gui.window(JDialog.class, d -> !Gui.all(d, JFileChooser.class, c -> true).isEmpty());
		JFileChooser chooser = Gui.onEdt(() -> Gui.all(chooserDialog, JFileChooser.class, c -> true).get(0));
		// Selecting and approving on the EDT closes the chooser as if the user had picked the
		// file. Import is then awaited until it is enabled.
		Gui.later(() -> {
			chooser.setSelectedFile(csv);
			chooser.approveSelection();
		});
		Gui.waitFor("Import enabled", () -> Gui.button(popup, Messages.getString("ImportCsvPopup_ImportButton")).isEnabled());
		Gui.click(Gui.button(popup, Messages.getString("ImportCsvPopup_ImportButton")));
	}

	/**
	 * Waits for a row with exactly this address, fetches it on the EDT, then waits until Program
	 * reports it checked, so its status can be read.
	 */
	private IPAddressBodyPanel row(String address) {
		Gui.waitFor("row " + address, () -> ck.getIpList().stream().anyMatch(p -> address.equals(p.getIpAddress())));
		IPAddressBodyPanel row = Gui.onEdt(() -> ck.getIpList().stream().filter(p -> address.equals(p.getIpAddress())).findFirst().get());
		Program.waitChecked(ck, row, address);
		return row;
	}

	private void waitAllChecked(int rows) {
		// A row counts as checked when it is scanned and the upgrade entry for its address already
		// has an address. The row count must also match, and then the import progress screen must
		// close.
		Gui.waitFor(rows + " rows checked", () -> ck.getIpList().size() == rows
				&& ck.getIpList().stream().allMatch(p -> p.isMachineScanned() && ck.getUpgradeByIp(p.getIpAddress()).getIpAddress() != null));
		Gui.waitFor("the import screen closed", () -> !Gui.showing(ImportInProgressScreen.class));
	}

	@Test
	public void importAddsAndChecksARowPerDevice() throws Exception {
		// The third line has empty user and password, and that row is expected to have its
		// open-access box ticked.
		importFile(Program.CONNECTED + ",admin,1111\n" + Program.REMEDIATION + ",admin,1111\n" + Program.OPEN_ACCESS + ",,\n");
		waitAllChecked(3);

		assertEquals(Program.status("AddDeviceWorker_SuccessfulLogin"), row(Program.CONNECTED).getStatusLabelText());
		assertEquals(Program.status("AddDeviceWorker_InvalidDeviceVersion"), row(Program.REMEDIATION).getStatusLabelText());
		IPAddressBodyPanel open = row(Program.OPEN_ACCESS);
		assertTrue(open.isOpenAccessCheckBoxSelected());
		assertEquals(Program.status("AddDeviceWorker_InvalidDeviceVersion"), open.getStatusLabelText());
		assertEquals(3, ck.getUpgradeList().size());
		assertTrue("program usable", Gui.button(ck, Messages.getString("ConnectKeyUpgrade_NextButton")).isEnabled());
	}

	@Test
	public void windowsLineEndsAndALastOpenAccessRowWithoutNewline() throws Exception {
		// CRLF line ends, and a last line ending in ",," with no newline, must still give two
		// rows.
		importFile(Program.CONNECTED + ",admin,1111\r\n" + Program.OPEN_ACCESS + ",,");
		waitAllChecked(2);

		assertEquals(Program.status("AddDeviceWorker_SuccessfulLogin"), row(Program.CONNECTED).getStatusLabelText());
		assertTrue(row(Program.OPEN_ACCESS).isOpenAccessCheckBoxSelected());
	}

	@Test
	public void aPasswordWithASpaceReachesTheDeviceWhole() throws Exception {
		// The devices are restarted through Program.startDevices with the PrimeLink password set
		// to "11 11". The check can only get past login if the CSV field reaches the device whole.
		devices.stop();
		devices = Program.startDevices("primelink.password=11 11");
		importFile(Program.PRIMELINK + ",admin,11 11\n");
		waitAllChecked(1);

		assertEquals(Program.status("AddDeviceWorker_InvalidDeviceVersion"), row(Program.PRIMELINK).getStatusLabelText());
	}

	@Test
	public void savedReportImportsTheSameWay() throws Exception {
		// The header line is skipped and the saved status column is not used: each row is checked
		// again. So SERVICES_OFF ends as direct upload not enabled, and the wrong password ends as
		// login failed, despite their saved statuses.
		importFile("IP/Hostname,Username,Password,Status\n" + Program.SERVICES_OFF + ",admin,1111,"
				+ Program.status("AddDeviceWorker_LoginFailed") + "\n" + Program.CONNECTED + ",admin,wrong,"
				+ Program.status("AddDeviceWorker_SuccessfulLogin") + "\n");
		waitAllChecked(2);

		assertEquals(Program.status("AddDeviceWorker_DirectUploadNotEnabled"), row(Program.SERVICES_OFF).getStatusLabelText());
		assertEquals(Program.status("AddDeviceWorker_LoginFailed"), row(Program.CONNECTED).getStatusLabelText());
	}

	@Test
	public void listedAddressesAreSkippedAndReported() throws Exception {
		Program.add(ck, Program.CONNECTED, "admin", "1111");
		importFile(Program.CONNECTED + ",admin,1111\n" + Program.SERVICES_OFF + ",admin,1111\n");

		// The address that is already listed is skipped and named in the duplicate alert. The
		// other address is still added, which gives two entries in all.
		DuplicateAddressAlert alert = Gui.window(DuplicateAddressAlert.class);
		assertTrue(Gui.texts(alert).contains(Messages.getString("DuplicateAddressAlertPopup_DevicesSkipped")));
		Gui.click(Gui.button(alert, Messages.getString("DLMInfoPopup_CloseButton")));
		waitAllChecked(2);
		assertEquals(2, ck.getUpgradeList().size());
		assertEquals(Program.status("AddDeviceWorker_DirectUploadNotEnabled"), row(Program.SERVICES_OFF).getStatusLabelText());
	}

	@Test
	public void toolInformationShowsTitleAndBuildStamp() {
		// Add Device followed by Cancel closes the starting choice without adding a device.
		Gui.click(Gui.button(Gui.window(ImportOrEnterPopup.class), Messages.getString("ImportOrEnterPopup_AddDeviceButton")));
		Gui.click(Gui.button(Gui.window(AddDevicePopup.class), Messages.getString("AddDevicePopup_CancelButton")));
		Gui.waitFor("the Add popup closed", () -> !Gui.showing(AddDevicePopup.class));

		Program.press(ck, "ConnectKeyUpgrade_utilityPreferrenceButton");
		FetchingSoftwareInformationPopup info = Gui.window(FetchingSoftwareInformationPopup.class);
		// The information text is expected to be the frame title, a newline, then the build stamp.
		assertTrue(Gui.texts(info).contains(Messages.getString("ConnectKeyUpgrade_FrameTitle") + "\nVersion:1.0"));
		Gui.click(Gui.button(info, Messages.getString("EULADownloadErrorPopup_CancelButton")));
		Gui.waitFor("the information closed", () -> !Gui.showing(FetchingSoftwareInformationPopup.class));
	}
}
