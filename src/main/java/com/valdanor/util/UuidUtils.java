/*
 * Returns a random UUID as 32 hex characters, with the hyphens removed.
 */
package com.valdanor.util;

import java.util.UUID;

public class UuidUtils {
    public static String generate() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
