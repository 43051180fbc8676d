package com.valdanor.crypto;

import android.util.Base64;

import com.valdanor.report.AppInfoCache;
import com.valdanor.util.Md5Utils;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts crash reports for upload: AES/CBC with a key from the device id (sent as the Pdd-Id
 * header) and a random IV put before the cipher text, Base64 without line breaks.
 */
public class Encryptor {

    /**
     * "" when it fails.
     */
    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            String key = Md5Utils.md5(String.valueOf(AppInfoCache.getInstance().getDeviceId())).substring(0, 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(Charset.forName("UTF-8")));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
