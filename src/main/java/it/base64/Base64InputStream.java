package it.base64;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes lazily, one 4-character group per refill; CR and LF are skipped and any other
 * non-alphabet character fails.
 */
public class Base64InputStream extends InputStream {

	private InputStream input;
	private int pos = 0;
	private int[] buffer;
	private boolean eof = false;

	public Base64InputStream(InputStream input) {
		this.input = input;
	}

	//
	// I/O
	//
	private void fillBuffer() throws IOException {
		char[] cbuf = new char[4];
		int count = 0;
		int i;
		//
		// Reads data until a block is found or until EOF
		//
		while ((i = input.read()) != -1) {
			char c = (char) i;
			if (Base64Constants.alphabet.indexOf(c) != -1 || c == Base64Constants.padding) {
				// The character is accepted
				cbuf[count++] = c;
				if (count == 4)
					break;
			} else if (c == '\r' || c == '\n') {
				// Discards end-of-line characters
			} else {
				// Invalid character
				throw new IOException("Bad base64 stream");
			}
		}
		// Only line breaks or nothing remained, so the stream ends cleanly.
		if (count == 0) {
			// End-of-file
			buffer = new int[] {};
			eof = true;
		} else {
			// A trailing partial group, such as "QQ", is rejected.
			if (count != 4)
				throw new IOException("Bad base64 stream");
			// No data character may follow a padding character
			boolean padding_allowed = true;
			for (int j = 0; j < 4; j++) {
				if (cbuf[j] != Base64Constants.padding) {
					// Current character is not a padding character
					if (!padding_allowed) {
						// Bad character sequence
						throw new IOException("Bad base64 stream");
					}
				} else {
					// Current character is a padding character
					if (padding_allowed) {
						// OK (this is the first padding character)
						padding_allowed = false;
					}
				}
			}
			int buf_size = 3;
			// A padded group must be the last input; any byte after it, even a newline, fails.
			// "QQ==" yields 1 byte, "QUI=" yields 2.
			if (cbuf[3] == Base64Constants.padding) {
				// Forces EOF
				if (input.read() != -1)
					throw new IOException("Bad base64 stream");
				eof = true;
				if (cbuf[2] == Base64Constants.padding)
					buf_size = 1;
				else
					buf_size = 2;
			}
			// Packs four 6-bit values into 24 bits: "TWFu" gives 19,22,5,46, that is 0x4D616E,
			// which becomes bytes 77,97,110.
			int b64block = 0;
			for (i = 0; i < 4; i++)
				if (cbuf[i] != Base64Constants.padding)
					b64block |= (Base64Constants.alphabet.indexOf(cbuf[i]) << (6 * (3 - i)));
			buffer = new int[buf_size];
			for (int j = 0; j < buf_size; j++)
				buffer[j] = (b64block >>> (8 * (2 - j))) & 0xFF;
		}
	}

	//
	// Overridden InputStream methods
	//
	@Override
	public void close() throws IOException {
		input.close();
	}

	@Override
	public int read() throws IOException {
		// buffer is null before the first read.
		if (buffer == null || pos == buffer.length) {
			if (eof)
				return -1;
			fillBuffer();
			if (buffer.length == 0) {
				buffer = null;
				return -1;
			}
			pos = 0;
		}
		return buffer[pos++];
	}

	// InputStream's own version would end quietly at a bad group after the first byte.
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = 0;
		for (int c; n < len && (c = read()) != -1; n++)
			b[off + n] = (byte) c;
		return n == 0 && len > 0 ? -1 : n;
	}
}
