/*
 * Runs the real start-up from the splash screen's main method and checks, in order, that the
 * splash frame is gone, that the main window has its title and tool version, that the usage
 * statement shows, and that accepting it replaces it with the Import-or-Add choice.
 */
package com.cymelia.dsupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import org.junit.Test;

public class StartIT {

	@Test
	public void splashThenMainWindowThenUsageStatementThenImportOrAddChoice() {
		ConnectKeyUpgradeSplashScreen.main(new String[0]);
		// A showing undecorated frame is taken to be the splash. The check runs as soon as main
		// returns, so the splash must already be closed by then.
		assertFalse("splash closes", Gui.onEdt(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && f.isUndecorated()) {
					return true;
				}
			}
			return false;
		}));

		ConnectKeyUpgrade main = Gui.window(ConnectKeyUpgrade.class);
		assertEquals(Messages.getString("ConnectKeyUpgrade_FrameTitle"), main.getTitle());
		assertEquals("build stamp of the jar name", "1.0", main.getToolVersion());

		UserAgreementScreen agreement = Gui.window(UserAgreementScreen.class);
		assertTrue(Gui.texts(agreement).contains(Messages.getString("UserAcceptance_statement")));

		Gui.click(Gui.button(agreement, "I understand"));
		ImportOrEnterPopup choice = Gui.window(ImportOrEnterPopup.class);
		Gui.button(choice, Messages.getString("ImportOrEnterPopup_AddDeviceButton"));
		Gui.button(choice, Messages.getString("ImportOrEnterPopup_ImportCSVButton"));
		assertFalse(Gui.showing(UserAgreementScreen.class));
	}
}
