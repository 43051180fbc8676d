/*
 * Computes an MD5 digest as 32 upper-case hex characters. The String overload returns null for
 * null or empty text and encodes with the platform default charset.
 */
package com.valdanor.util;

import android.text.TextUtils;

import com.valdanor.papm.crash.PapmCrashPlugin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String str) {
        return TextUtils.isEmpty(str) ? null : md5(str.getBytes());
    }

    public static String md5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            PapmCrashPlugin.getInstance().logHandledThrowable(e);
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        char[] hex = new char[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        char[] out = new char[bytes.length * 2];
        int index = 0;
        for (byte b : bytes) {
            // The high nibble comes first, and masking keeps negative bytes in range: byte -1
            // gives "FF".
            out[index++] = hex[(b >>> 4) & 0xF];
            out[index++] = hex[b & 0xF];
        }
        return new String(out);
    }
}
