/*
 * Checks the output that a u20b5_2.u584 creator returns for a temporary file, by running a fixed
 * sequence of calls on it and comparing the file's bytes.
 */
package com.liulishuo.filedownloader.u584;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.liulishuo.filedownloader.u1d19.u20b5_2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The download output that the creator makes for a file: write, seek, sync, set length, close. */
public class RandomAccessOutputTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createdOutputWritesWhereItSeeksAndSetsTheLength() throws Exception {
        File file = folder.newFile();
        u20b5_2.u584 creator = new u2095_2.u1bd0_2();
        assertTrue(creator.ᯐ());
        u1bd0_2 out = creator.ᯐ(file);
        out.ₕ(8);
        out.ᯐ("abcdef".getBytes(StandardCharsets.US_ASCII), 0, 6);
        out.ᯐ();
        out.ᯐ(2);
        out.ᯐ("XYZ".getBytes(StandardCharsets.US_ASCII), 1, 2);
        out.ᯐ();
        out.ᯐ(7);
        out.ᯐ("!".getBytes(StandardCharsets.US_ASCII), 0, 1);
        out.ₕ();
        // Expected bytes: "abcdef" from the start, bytes 2 and 3 as "YZ" (the two bytes of "XYZ"
        // from offset 1), byte 6 as zero, and "!" at byte 7, for eight bytes in all.
        assertEquals("abYZef\0!", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
    }
}
