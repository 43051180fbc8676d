/*
 * Computes HMAC-SHA256 with the JDK's Mac, giving 32 bytes. Any failure, such as a null key
 * rejected by SecretKeySpec, is rethrown as an unchecked IllegalStateException.
 */
package app.model.sdk.core.common.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /** HMAC-SHA256 of the data with the key. */
    public static byte[] sign(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
