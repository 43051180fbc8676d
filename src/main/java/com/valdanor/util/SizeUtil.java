package com.valdanor.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class SizeUtil {
    /**
     * Bytes in the largest unit that keeps the number at 1 or more, e.g. 1536 gives "1.50KB".
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + "B" : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * Bytes of the installed package file; 0 when it is not known.
     */
    public static long getAppSize(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        return apk == null ? 0 : new File(apk).length();
    }
}
