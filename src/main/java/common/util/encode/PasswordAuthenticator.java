package common.util.encode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordAuthenticator {
	public static void main(String[] args) {

		try {

			System.out.println("String To Encode:");
			BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
			String toEncode = null;
			try {
				toEncode = console.readLine();
			} catch (IOException ie) {
				// nothing to do here
			}

			String s = encode(toEncode);

			System.out.println("Encoded String:\n" + s);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isValidPassword(String userName, String password)
			throws Exception {
		try {
			if (!encode(userName).equals(password)) {
				return false;
			}
		} catch (Exception e) {
			throw new Exception("PasswordAuthenticator.isValidPassword Failure");
		}

		return true;
	}

	/*
	 * Encodes the given id into a password:
	 * 
	 * 1) If the id is longer than 21 characters only the first 21 are used;
	 * ids shorter than 5 characters are rejected.
	 * 2) The first 3 characters are the prefix, the rest is the suffix.
	 * 3) The fifth character gives the multiplier: a digit gives its value
	 * plus 1, any other character gives its char value % 10 + 1.
	 * 4) The prefix is repeated multiplier times.
	 * 5) Each suffix character is kept if it is a digit, otherwise replaced by
	 * its char value % 10; the resulting number is multiplied by the
	 * multiplier.
	 * 6) The repeated prefix and the multiplied suffix number are
	 * concatenated, SHA digested and Base64 encoded.
	 */
	public static String encode(String userName) throws NoSuchAlgorithmException, UnsupportedEncodingException, IOException {
		if ( userName.length() > 21 ){
            userName = userName.substring( 0, 21 );
         }       
        
        if ( userName.length() < 5 || userName.length() > 21 ){
            throw new java.lang.IllegalArgumentException( "Invalid length (" + userName.length() + ") " + userName );
        }      
		// Store the first 3 characters as the prefix
		final String prefix = userName.substring(0, 3);

		// Store the rest of the characters as the suffix
		final String suffix = userName.substring(3);

		// Pull the fifth character
		final char chMult = userName.charAt(4);
		int iMult;
		if (Character.isDigit(chMult)) {
			// Numeric
			// multiply = ASCII value of digit MINUS 47 (1 thru 10)
			iMult = chMult - 47;
		} else {
			// Alpha
			// multiply by = d % 10 + 1
			iMult = (chMult % 10) + 1;
		}

		// Repeat the prefix multiplier times
		String encodedPrefix = "";
		for (int i = 0; i < iMult; i++) {
			encodedPrefix += prefix;
		}

		String encodedSuffixNumberString = "";
		// digits are kept, other characters are replaced by their char value % 10
		final int len = suffix.length();
		for (int i = 0; i < len; i++) {
			final char ch = suffix.charAt(i);
			if (Character.isDigit(ch)) {
				// Numeric
				encodedSuffixNumberString += ch;
			} else {
				// Alpha
				encodedSuffixNumberString += (ch % 10);
			}
		}

		long encodedSuffixNumber = Long.parseLong(encodedSuffixNumberString);

		// Multiply the suffix by the multiplier of the prefix
		encodedSuffixNumber *= iMult;

		String encodedString = encodedPrefix + encodedSuffixNumber;

		// SHA digest
		final MessageDigest md = MessageDigest.getInstance("SHA");

		final byte buf[] = encodedString.getBytes("UTF-8");
		md.update(buf);
		final byte[] digestBuf = md.digest();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream is = new ByteArrayInputStream(digestBuf);
		Base64Encoder b64 = new Base64Encoder(is, out);
		b64.process();

		return out.toString("UTF-8");
	}

}
