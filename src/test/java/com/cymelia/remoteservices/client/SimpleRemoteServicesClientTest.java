package com.cymelia.remoteservices.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import synchost.SyncHostStandIn;

public class SimpleRemoteServicesClientTest {

	private final Path served = Path.of(System.getProperty("stubs.dir"), "synchost", "files");
	private SyncHostStandIn syncHost;

	@Before
	public void start() throws Exception {
		syncHost = SyncHostStandIn.start(served, 18090);
		System.setProperty("client.synchost", "http://127.0.0.1:18090");
	}

	@After
	public void stop() {
		syncHost.stop();
	}

	private static String run(String mailbox) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try (PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8)) {
			System.setOut(capture);
			SimpleRemoteServicesClient.main(new String[] { mailbox });
		} finally {
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void downloadsTheManifestOfTheMailbox() throws Exception {
		String printed = run("SS.100.102");

		File manifest = new File("simpleRSClient/127.0.0.1/sus/mailbox/discovery/SS.100.102/mf");
		assertTrue(printed.contains("manifest downloaded: true"));
		assertTrue(printed.contains("downloaded file: " + manifest.getAbsolutePath()));
		assertEquals(Files.readAllLines(served.resolve("sus/mailbox/discovery/SS.100.102/mf")),
				Files.readAllLines(manifest.toPath()));
	}

	@Test
	public void downloadsNothingForAMailboxTheHostDoesNotHold() {
		String printed = run("SS.999.999");

		assertFalse(printed.contains("manifest downloaded"));
		assertFalse(new File("simpleRSClient/127.0.0.1/sus/mailbox/discovery/SS.999.999/mf").exists());
	}
}
