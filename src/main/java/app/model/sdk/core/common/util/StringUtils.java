/*
 * Null-safe emptiness check, joining and UTF-8 encoding; toBytes is the same as toUtf8.
 */
package app.model.sdk.core.common.util;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String join(String separator, String[] parts) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between parts: join(",", {"a","b","c"}) gives "a,b,c", an empty
        // array gives "", and a null part shows as "null".
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /** UTF-8 bytes; null gives none. */
    public static byte[] toUtf8(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String s) {
        return toUtf8(s);
    }
}
