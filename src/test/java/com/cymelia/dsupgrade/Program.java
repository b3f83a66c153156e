package com.cymelia.dsupgrade;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import device.DeviceStandIn;

/** Starts the device stand-in and the program's main window, and does what a user does in it. */
final class Program {

	static final String CONNECTED = "127.0.0.1:18081";
	static final String REMEDIATION = "127.0.0.1:18082";
	static final String SERVICES_OFF = "127.0.0.1:18083";
	static final String OLDER = "127.0.0.1:18084";
	static final String OPEN_ACCESS = "127.0.0.1:18085";
	static final String PRIMELINK = "127.0.0.1:18086";
	static final String REFUSED = "127.0.0.1:18087";
	/** Nothing listens here. */
	static final String NOTHING = "127.0.0.1:18099";

	private Program() {
	}

	/** The stand-in with the devices of stubs/device/devices.properties, each "key=value" override set over them. */
	static DeviceStandIn startDevices(String... overrides) throws IOException {
		Properties settings = new Properties();
		try (Reader reader = new FileReader(System.getProperty("stubs.dir") + "/device/devices.properties",
				StandardCharsets.UTF_8)) {
			settings.load(reader);
		}
		for (String override : overrides) {
			settings.setProperty(override.substring(0, override.indexOf('=')), override.substring(override.indexOf('=') + 1));
		}
		return DeviceStandIn.start(settings);
	}

	/** Opens the main window and accepts the usage statement; the Import-or-Add choice is showing. */
	static ConnectKeyUpgrade open() {
		Gui.later(() -> new ConnectKeyUpgrade("1.0"));
		UserAgreementScreen agreement = Gui.window(UserAgreementScreen.class);
		Gui.click(Gui.button(agreement, "I understand"));
		Gui.window(ImportOrEnterPopup.class);
		return Gui.window(ConnectKeyUpgrade.class);
	}

	static void closeAll() {
		Gui.onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			return null;
		});
	}

	/** Opens the Add popup: from the Import-or-Add choice when it shows, else from the combo. */
	static AddDevicePopup openAddPopup(ConnectKeyUpgrade ck) {
		if (Gui.showing(ImportOrEnterPopup.class)) {
			Gui.click(Gui.button(Gui.window(ImportOrEnterPopup.class), Messages.getString("ImportOrEnterPopup_AddDeviceButton")));
		} else {
			JComboBox<?> combo = combo(ck, "ConnectKeyUpgrade_AddDevices");
			// The combo acts on every selection, also of the item already selected.
			Gui.later(() -> combo.setSelectedItem(Messages.getString("ConnectKeyUpgrade_AddDevices")));
		}
		return Gui.window(AddDevicePopup.class);
	}

	/** The combo of the main window whose first item has the text of the key. */
	static JComboBox<?> combo(ConnectKeyUpgrade ck, String firstItemKey) {
		return Gui.onEdt(() -> Gui.all(ck, JComboBox.class,
				c -> c.getItemCount() > 0 && Messages.getString(firstItemKey).equals(c.getItemAt(0))).get(0));
	}

	/** Types the text into the field as keys would: the key listeners see it. */
	static void type(JTextComponent field, String text) {
		Gui.onEdt(() -> {
			field.requestFocusInWindow();
			field.setText(text);
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_A, 'a'));
			return null;
		});
	}

	/** Fills the Add popup and clicks Add; user null means open access. */
	static void fill(AddDevicePopup popup, String address, String user, String password) {
		type(popup.getIpOrHostNameField(), address);
		if (user == null) {
			Gui.onEdt(() -> {
				Gui.all(popup, JCheckBox.class, b -> true).get(0).doClick();
				return null;
			});
		} else {
			type(popup.getUsernameField(), user);
			type(popup.getPasswordField(), password);
		}
		Gui.click(Gui.button(popup, Messages.getString("AddDevicePopup_AddButton")));
	}

	/** Adds a device and waits until its row is checked. */
	static IPAddressBodyPanel add(ConnectKeyUpgrade ck, String address, String user, String password) {
		int before = Gui.onEdt(() -> ck.getIpList().size());
		fill(openAddPopup(ck), address, user, password);
		IPAddressBodyPanel row = Gui.onEdt(() -> ck.getIpList().get(before));
		waitChecked(ck, row, address);
		return row;
	}

	/** Waits until the worker of the row is done: it resets the cursor, then unlocks Next. */
	static void waitChecked(ConnectKeyUpgrade ck, IPAddressBodyPanel row, String address) {
		Gui.waitFor("the check of " + address, () -> address.equals(row.getIpAddress())
				&& row.isMachineScanned() && ck.getCursor().getType() == Cursor.DEFAULT_CURSOR
				&& Gui.all(ck, AbstractButton.class,
						b -> Messages.getString("ConnectKeyUpgrade_NextButton").equals(b.getText()) && b.isEnabled()).size() == 1);
	}

	/** Clicks the row, which opens the Edit popup. */
	static EditDevicePopup openEdit(IPAddressBodyPanel row) {
		Gui.later(() -> row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				5, 5, 1, false, MouseEvent.BUTTON1)));
		return Gui.window(EditDevicePopup.class);
	}

	/** Clicks the main window's button that has the text of the key. */
	static void press(ConnectKeyUpgrade ck, String key) {
		Gui.click(Gui.button(ck, Messages.getString(key)));
	}

	/** Goes from the device list through Next and the run options to the start step. */
	static void toStartStep(ConnectKeyUpgrade ck, boolean leavePasswordsOut) {
		press(ck, "ConnectKeyUpgrade_NextButton");
		if (Gui.onEdt(() -> ck.getUpgradeList().stream().anyMatch(u -> !u.getLoginStatus()))) {
			Gui.click(Gui.button(Gui.window(DeviceConnectedErrorPopup.class),
					Messages.getString("DeviceConnectedErrorPopup_ContinueButton")));
		}
		AdditionalInstallOptionPopup options = Gui.window(AdditionalInstallOptionPopup.class);
		if (leavePasswordsOut) {
			JCheckBox box = Gui.onEdt(() -> Gui.all(options, JCheckBox.class, b -> true).get(0));
			Gui.onEdt(() -> {
				box.setSelected(true);
				return null;
			});
		}
		Gui.click(Gui.button(options, Messages.getString("AdditionalInstallOptionPopup_OkButton")));
		Gui.button(ck, Messages.getString("AdditionalInfoPopup_StartUpgradeButton"));
	}

	/** Clicks the green start button and waits until each of the rows ends in a result status. */
	static void startAndWait(ConnectKeyUpgrade ck, IPAddressBodyPanel... remediated) {
		press(ck, "AdditionalInfoPopup_StartUpgradeButton");
		Gui.button(ck, Messages.getString("ConnectKeyUpgrade_ExitButton"));
		List<String> results = List.of(status("DLMInfoPopup_UpgradeVersionIsSame"),
				status("DLMInfoPopup_RebootedDeviceNotRespondong"), status("DLMInfoPopup_AutoDLMIsMissing"));
		for (IPAddressBodyPanel row : remediated) {
			Gui.waitFor("the result of " + row.getIpAddress(), () -> results.contains(row.getStatusLabelText()));
		}
	}

	static String status(String key) {
		return Messages.getString(key);
	}

	/** The message of the showing error box; the box is closed. */
	static String closeErrorBox() {
		JDialog box = Gui.window(JDialog.class, d -> Messages.getString("ConnectKeyUpgrade_ErrorBoxTitle").equals(d.getTitle()));
		String message = Gui.onEdt(() -> String.valueOf(Gui.all(box, JOptionPane.class, p -> true).get(0).getMessage()));
		Gui.click(Gui.button(box, Messages.getString("ConnectKeyUpgrade_CloseButton")));
		return message;
	}
}
