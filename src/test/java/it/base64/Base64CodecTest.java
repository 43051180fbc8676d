/*
 * Checks Base64Codec against java.util.Base64 on all 256 byte values, through both the byte-array
 * and the stream forms, and checks that malformed text is rejected.
 */
package it.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64CodecTest {

    @Test
    public void encodesAndDecodesBytesAndStreams() throws Exception {
        byte[] data = new byte[256];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        assertArrayEquals(Base64.getEncoder().encode(data), Base64Codec.encode(data));
        // The MIME encoder breaks lines every 76 characters with CRLF, so encode(data, 76) must
        // break at the same points.
        assertArrayEquals(Base64.getMimeEncoder().encode(data), Base64Codec.encode(data, 76));
        assertArrayEquals(data, Base64Codec.decode(Base64Codec.encode(data, 76)));

        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        // The stream form takes an extra 8; whatever layout it produces, decoding that output must
        // restore the original bytes.
        Base64Codec.encode(new ByteArrayInputStream(data), encoded, 8);
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        Base64Codec.decode(new ByteArrayInputStream(encoded.toByteArray()), decoded);
        assertArrayEquals(data, decoded.toByteArray());
    }

    /** A partial group, a stray character or anything after the padding fails, also after a good group. */
    @Test
    public void malformedInputFails() {
        for (String bad : new String[] {"QQ", "TWFuQQ", "TWFu!", "TWFuQQ==\n", "Q=Q="}) {
            try {
                Base64Codec.decode(bad.getBytes(StandardCharsets.US_ASCII));
                fail(bad);
            } catch (RuntimeException e) {
                // Each failure arrives as an unchecked exception whose cause is an IOException.
                assertTrue(bad, e.getCause() instanceof IOException);
            }
        }
        // Line breaks inside the text are skipped: TW, CR LF, Fu and a trailing LF decode as TWFu,
        // which gives Man.
        assertEquals("Man", new String(Base64Codec.decode("TW\r\nFu\n".getBytes()), StandardCharsets.US_ASCII));
    }
}
