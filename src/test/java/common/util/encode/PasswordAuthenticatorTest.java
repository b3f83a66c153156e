/*
 * Runs the password encoder's console main with one input line on System.in and checks what it
 * prints. A valid string gives an encoding; a string shorter than five characters gives an error
 * and no encoding.
 */
package common.util.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class PasswordAuthenticatorTest {

	/** Runs the console tool with the input; returns what it printed on both streams. */
	private static String run(String input) {
		InputStream in = System.in;
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Both out and err go to one capture, so a message on either stream is found. All three
		// streams are restored in finally.
		try (PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8)) {
			System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
			System.setOut(capture);
			System.setErr(capture);
			PasswordAuthenticator.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void printsTheEncodingOfTheInput() {
		// "RSC012345": prefix RSC, fifth character 1 gives 2, so SHA-1 of "RSCRSC" + 12345 * 2.
		assertTrue(run("RSC012345\n").contains("Encoded String:\ndnjQJHbQ3hmJDxZ6hwcHwlMzxak=\n"));
	}

	@Test
	public void refusesAStringShorterThanFiveCharacters() {
		String printed = run("abc\n");
		assertTrue(printed.contains("Invalid length (3) abc"));
		// An index of -1 means the encoding header was never printed.
		assertEquals(-1, printed.indexOf("Encoded String:"));
	}
}
