/*
 * Decodes Base64 text into a String using the platform default charset.
 */
package com.oplus.instant.router.util;

import android.util.Base64;

public class Base64Util {

    public static String decodeBase64(String str) {
        return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
    }
}
