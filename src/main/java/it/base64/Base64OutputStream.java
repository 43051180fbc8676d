/*
 * Encodes bytes to Base64 as they are written, emitting one four-character group for every three
 * input bytes and optionally breaking lines with CRLF.
 */
package it.base64;

import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends OutputStream {

	private OutputStream out = null;
	/**
	 * Holds up to three pending bytes packed into bits 23 to 0, with the first byte highest;
	 * bufferLen counts them.
	 */
	private int buffer = 0;
	private int bufferLen = 0;
	private int charsOnLine = 0;
	private int lineLength = 0;

	public Base64OutputStream(OutputStream os, int lineLength) {
		out = os;
		this.lineLength = lineLength;
	}

	//
	// I/O
	//
	protected void flushBlock() throws IOException {
		if (bufferLen > 0) {
			// Breaks the line before a group that would pass lineLength, so a group is never
			// split; with a lineLength of 76, each line holds 19 groups.
			if (lineLength > 0 && charsOnLine > 0 && charsOnLine + 4 > lineLength) {
				out.write("\r\n".getBytes());
				charsOnLine = 0;
			}
			// Each character takes six bits: shifting left by 8 drops the unused top byte, and >>>
			// 26 keeps the next six bits.
			char c0 = Base64Constants.alphabet.charAt((buffer << 8) >>> 26);
			char c1 = Base64Constants.alphabet.charAt((buffer << 14) >>> 26);
			char c2;
			if (bufferLen < 2)
				c2 = Base64Constants.padding;
			else
				c2 = Base64Constants.alphabet.charAt((buffer << 20) >>> 26);
			char c3;
			if (bufferLen < 3)
				c3 = Base64Constants.padding;
			else
				c3 = Base64Constants.alphabet.charAt((buffer << 26) >>> 26);
			out.write(c0);
			out.write(c1);
			out.write(c2);
			out.write(c3);
			charsOnLine += 4;
			bufferLen = 0;
			buffer = 0;
		}
	}

	//
	// Overridden OutputStream methods
	//
	@Override
	public void close() throws IOException {
		flushBlock();
		out.close();
	}

	@Override
	public void write(int b) throws IOException {
		buffer |= ((b & 0xFF) << (16 - 8 * bufferLen));
		bufferLen++;
		if (bufferLen == 3)
			flushBlock();
	}
}
