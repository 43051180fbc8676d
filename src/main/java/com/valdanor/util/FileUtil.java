/*
 * Whole-file byte read and write helpers that never throw. writeBytes only prints failures,
 * readBytes returns null, and both close their stream through IoUtils.
 */
package com.valdanor.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Replaces the file's content, making its folder when needed. Failures are only printed.
     */
    public static void writeBytes(byte[] data, File file) {
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            // The result of mkdirs is not checked; if it fails, the FileOutputStream constructor
            // throws and that is printed.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Truncates an existing file, so a failed write leaves it holding only part of data.
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(out);
        }
    }

    /**
     * The file's content, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            // A missing file and a read error both give null, so callers cannot tell them apart.
            return null;
        } finally {
            IoUtils.close(in);
        }
    }
}
