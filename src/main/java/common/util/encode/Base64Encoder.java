package common.util.encode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Writes the Base64 text of everything read from the input to the output.
 */
public class Base64Encoder {

	private final InputStream in;

	private final OutputStream out;

	public Base64Encoder(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/** Reads the input to its end and writes its Base64 encoding to the output. */
	public void process() throws IOException {
		out.write(Base64.getEncoder().encode(in.readAllBytes()));
		out.flush();
	}
}
