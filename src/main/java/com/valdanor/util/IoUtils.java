/*
 * Closes a Closeable for finally blocks, ignoring null and discarding any exception that close
 * throws.
 */
package com.valdanor.util;

import java.io.Closeable;

public class IoUtils {
    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }
}
