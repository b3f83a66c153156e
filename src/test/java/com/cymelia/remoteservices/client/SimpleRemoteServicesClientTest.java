/*
 * Checks the console client's manifest download against a sync host that serves the stubs'
 * synchost/files folder on port 18090, which the client finds through the client.synchost
 * property. Two tests run main with a mailbox name, then read what it printed and the file it
 * saved under simpleRSClient. The third test drives RemoteServicesProxyImpl directly against a
 * socket that cuts the reply short.
 */
package com.cymelia.remoteservices.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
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

	/**
	 * System.out is swapped for a capture stream only while main runs, and restored in finally
	 * even if main throws.
	 */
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

		// The saved path is the client name, then the host, then the mailbox path, relative to the
		// working directory.
		File manifest = new File("simpleRSClient/127.0.0.1/sus/mailbox/discovery/SS.100.102/mf");
		assertTrue(printed.contains("manifest downloaded: true"));
		assertTrue(printed.contains("downloaded file: " + manifest.getAbsolutePath()));
		assertEquals(Files.readAllLines(served.resolve("sus/mailbox/discovery/SS.100.102/mf")),
				Files.readAllLines(manifest.toPath()));
	}

	@Test
	public void aConnectionThatDropsMidManifestIsAFailedDownload() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of 1 is enough for the single
		// request.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread answer = new Thread(() -> {
				try (Socket client = server.accept()) {
					client.getInputStream().read(new byte[4096]);
					// The chunk header announces 0x40, that is 64 bytes, but only the 11 bytes of
					// "first line\n" follow before the socket closes, so the reader reaches end of
					// stream in the middle of the chunk.
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\nfirst line\n"
							.getBytes(StandardCharsets.US_ASCII));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			answer.start();
			RemoteServicesProxyImpl proxy = new RemoteServicesProxyImpl();
			proxy.configure("dropped", new URL("http://127.0.0.1:" + server.getLocalPort()), null, 0, null, null);

			assertThrows(IOException.class, () -> proxy.downloadManifest("SS.100.102"));
			// join waits until the answering thread has closed its client socket, before the
			// server socket closes.
			answer.join();
		}
		// The failed download leaves no manifest file under the client name given to configure.
		assertFalse(new File("dropped/127.0.0.1/sus/mailbox/discovery/SS.100.102/mf").exists());
	}

	@Test
	public void downloadsNothingForAMailboxTheHostDoesNotHold() {
		String printed = run("SS.999.999");

		assertFalse(printed.contains("manifest downloaded"));
		assertFalse(new File("simpleRSClient/127.0.0.1/sus/mailbox/discovery/SS.999.999/mf").exists());
	}
}
