/*
 * Converts between raw bytes and Base64 text, for whole arrays or for streams. The array methods
 * wrap their input and output in in-memory streams and delegate to the stream methods. Those
 * methods pump the data through Base64OutputStream or Base64InputStream with a 1024-byte copy
 * loop. Callers of the array methods see I/O failures, including malformed Base64 input, as
 * RuntimeException.
 */
package it.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64Codec {

	public static byte[] encode(byte[] dec) throws RuntimeException {
		// A line length of 0 means no line breaks are inserted.
		return encode(dec, 0);
	}

	public static byte[] encode(byte[] dec, int lineLength) throws RuntimeException {
		ByteArrayInputStream bais = new ByteArrayInputStream(dec);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			encode(bais, baos, lineLength);
		} catch (IOException ioe) {
			throw new RuntimeException("Unexpected I/O error", ioe);
		} finally {
			try {
				bais.close();
			} catch (Throwable t) {
			}
			try {
				baos.close();
			} catch (Throwable t) {
			}
		}
		return baos.toByteArray();
	}

	private static void copy(InputStream is, OutputStream os) throws IOException {
		int len;
		byte[] buf = new byte[1024];
		while ((len = is.read(buf)) != -1) {
			os.write(buf, 0, len);
		}
	}

	public static void encode(InputStream is, OutputStream os, int lineLength) throws IOException {
		Base64OutputStream b64os = new Base64OutputStream(os, lineLength);
		copy(is, b64os);
		// Writes the last one or two pending bytes as a padded group; for example, the single byte
		// "M" becomes TQ==. Without this call those bytes would be lost. The caller's stream is
		// left open.
		b64os.flushBlock();
	}

	public static byte[] decode(byte[] enc) throws RuntimeException {
		ByteArrayInputStream bais = new ByteArrayInputStream(enc);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			decode(bais, baos);
		} catch (IOException ioe) {
			throw new RuntimeException("Unexpected I/O error", ioe);
		} finally {
			try {
				bais.close();
			} catch (Throwable t) {
			}
			try {
				baos.close();
			} catch (Throwable t) {
			}
		}
		return baos.toByteArray();
	}

	public static void decode(InputStream is, OutputStream os) throws IOException {
		Base64InputStream b64is = new Base64InputStream(is);
		copy(b64is, os);
	}
}
