/*
 * Saves Java-serialized objects under string keys as uppercase hex text in a private
 * SharedPreferences file named OBJECT_STORAGE_SP. putObject serializes the value, hex-encodes it
 * and commits it. getObject reads the string back, decodes the hex and deserializes it. Both
 * public methods are static and synchronized on the class, so within this class a read never
 * interleaves with a write. A failed read returns null and a failed write logs a warning.
 */
package a.a.a.a.c.msgbox.impl;

import com.tencent.ysdk.libware.file.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.d;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 用于存储 Object 的工具类
 */
public class ObjectStorage {

    private static String PREFS_NAME = "OBJECT_STORAGE_SP";

    /**
     * Returns null when opening the file throws, and each caller then does nothing.
     */
    private synchronized static SharedPreferences getPreferences() {
        SharedPreferences prefs = null;
        try {
            prefs = d.k().e().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            Logger.warn("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
        }
        return prefs;
    }

    static private Integer hexDigitValue(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }

        return null;
    }

    /**
     * Returns a leading hex digit's value already multiplied by 16, or null for anything outside
     * 0-9 and A-F.
     */
    static private Integer hexHighValue(char c) {
        if (c >= '0' && c <= '9') {
            return (c - '0') * 16;
        }
        if (c >= 'A' && c <= 'F') {
            return (c - 'A' + 10) * 16;
        }

        return null;
    }

    /**
     * Lowercase input is accepted because the text is uppercased first, then trimmed. An odd
     * length or any non-hex character returns null. For example, "0aff" gives 0*16+10=10 and
     * 15*16+15=255, which is stored as (byte)-1.
     */
    static byte[] hexToBytes(String content) {
        content = content.toUpperCase();
        content = content.trim();
        if ((content.length() % 2) != 0) {
            return null;
        }
        byte bytes[] = new byte[content.length() / 2];
        for (int i = 0; i < content.length(); i++) {
            Integer high = hexHighValue(content.charAt(i));
            if (high == null) {
                return null;
            }
            // The ++i moves to the low digit inside the body, so each pass consumes two
            // characters. i is then odd and i/2 is the pair's index; for example, i=3 fills byte
            // 1.
            Integer low = hexDigitValue(content.charAt(++i));
            if (low == null) {
                return null;
            }
            int value = high + low;
            bytes[i / 2] = (byte) value;
        }

        return bytes;
    }

    /**
     * 读取指定名称的数据值
     *
     * @param key 数据名称
     * @return 数据内容
     */
    public static synchronized Object getObject(String key) {

        Object result = null;
        try {
            SharedPreferences prefs = ObjectStorage.getPreferences();
            if (prefs == null) {
                return null;
            }

            // A missing key, an empty string or any failure while decoding or deserializing all
            // give null.
            if (!prefs.contains(key)) {
                return null;
            }

            String strObject = prefs.getString(key, "");
            if (!TextUtils.isEmpty(strObject)) {
                byte[] bytes = hexToBytes(strObject);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                result = ois.readObject();
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private static String toHexString(byte[] bytes) {
        if (bytes == null)
            return null;

        if (bytes.length == 0)
            return "";

        StringBuffer hexString = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps negative bytes to 0-255, and single digits get a leading 0.
            // So 10 becomes 0A and -1 becomes FF.
            String plainText = Integer.toHexString(0xff & bytes[i]);
            if (plainText.length() < 2)
                hexString.append(0);

            hexString.append(plainText.toUpperCase());
        }

        return hexString.toString();
    }

    /**
     * 设定指定名称的数据值
     *
     * @param key   数据名称
     * @param value 数据内容
     */
    public static synchronized void putObject(String key, Object value) {

        try {
            SharedPreferences prefs = ObjectStorage.getPreferences();
            if (prefs == null) {
                return;
            }

            SharedPreferences.Editor editor = prefs.edit();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            editor.putString(key, toHexString(baos.toByteArray()));
            // commit writes synchronously. Only IOException is caught and logged, which includes
            // values that cannot be serialized.
            editor.commit();
        } catch (IOException e) {
            Logger.warn("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
        }
    }
}
