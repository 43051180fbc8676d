/*
 * Holds the key that server data is encrypted with, stored as a key string plus a timestamp in
 * PrefsStore, and AES/CBC-encrypts and decrypts Base64 text with it. The AES key and the IV both
 * come from an MD5 hex of the key and timestamp, joined in opposite orders. requestKeyIfNeeded
 * drives fetching: one request at a time, at most three attempts over the instance's lifetime, and
 * each finished attempt re-enters it so waiting listeners are told the result. A listener added
 * through addListener is called once and then removed.
 */
package com.valdanor.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valdanor.http.HttpResponse;
import com.valdanor.papm.crash.PapmCrashPlugin;
import com.valdanor.ssp.SspClient;
import com.valdanor.threading.ThreadManager;

import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class EncryptManager {
    private static EncryptManager instance;
    private Context context;
    private String appId;

    private final ArrayList<EncryptCallback> listeners = new ArrayList<>();
    private String encryptKey = "";
    private long keyTimestamp = 0L;
    private int retryCount = 0;
    private volatile boolean requesting = false;
    private volatile boolean keyReady = false;

    /**
     * Takes the first 16 characters of the MD5 hex, lower-cased, as UTF-8 bytes, giving a 16-byte
     * AES-128 key. The timestamp always adds at least one digit, so the hashed text is never
     * empty.
     */
    private SecretKeySpec buildKeySpec() {
        String raw = encryptKey + String.valueOf(keyTimestamp);
        String hex = Md5Utils.md5(raw);
        String pass = hex.substring(0, 16);
        byte[] keyBytes = pass.toLowerCase().getBytes(Charset.forName("UTF-8"));
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Uses the same derivation with the timestamp first, so the IV differs from the key though
     * both come from the same two inputs.
     */
    private IvParameterSpec buildIv() {
        String raw = String.valueOf(keyTimestamp) + encryptKey;
        String hex = Md5Utils.md5(raw);
        String iv = hex.substring(0, 16);
        byte[] ivBytes = iv.toLowerCase().getBytes(Charset.forName("UTF-8"));
        return new IvParameterSpec(ivBytes);
    }

    /**
     * requestKey writes only to prefs, so the fields pick up a new key only here: in init, in
     * reset, or in notifyListeners after success.
     */
    private void loadKey() {
        encryptKey = PrefsStore.getInstance().getString("encryptKey", "");
        keyTimestamp = PrefsStore.getInstance().getLong("encryptTimeStamp", 0L);
    }

    public static EncryptManager getInstance() {
        if (instance == null) {
            instance = new EncryptManager();
        }
        return instance;
    }

    private void saveKey(String key, long ts) {
        PrefsStore.getInstance().putString("encryptKey", key);
        PrefsStore.getInstance().putLong("encryptTimeStamp", ts);
    }

    /**
     * Reloads the saved key before the callbacks so listeners see it. The list is copied and
     * cleared under the lock, so callbacks run outside it and each one fires once, even if it
     * registers another listener.
     */
    private void notifyListeners(boolean ok) {
        if (keyReady) {
            loadKey();
        }
        ArrayList<EncryptCallback> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (EncryptCallback listener : snapshot) {
            listener.onResult(ok);
        }
    }

    /**
     * Runs synchronously on the caller's thread and passes 500 as the timeout to the client. The
     * data field is itself a JSON string, parsed a second time for key and ts. Success means a 200
     * response whose nested JSON parsed.
     */
    private void requestKey(EncryptCallback callback) {
        try {
            String url = "https://ssp.example/api/secret?app_id=" + appId + "&app_bundle_id=" + context.getPackageName();
            HttpResponse response = SspClient.getInstance(this.appId).get(url, 500);
            if (response.getStatusCode() != 200) { callback.onResult(false); return; }
            String body = response.getBody();
            JSONObject json = new JSONObject(body);
            String dataStr = json.optString("data", "");
            JSONObject data = new JSONObject(dataStr);
            String key = data.optString("key", "");
            long ts = data.optLong("ts", 0L);
            saveKey(key, ts);
            callback.onResult(true);

        } catch (Exception ex) {
            callback.onResult(false);
        }
    }

    /**
     * Must run after PrefsStore.init, since loadKey reads prefs.
     */
    public void init(Context ctx, String appId) {
        this.context = ctx;
        this.appId = appId;
        loadKey();
        requestKeyIfNeeded();
    }

    /**
     * Reads only the fields, so it reflects the last loadKey or clearKey, not a key just written
     * to prefs.
     */
    public boolean needsKeyRefresh() {
        return TextUtils.isEmpty(encryptKey) || keyTimestamp == 0L;
    }

    /**
     * Does nothing if a request is running, reports true once a key is ready, and reports false
     * after three attempts. Otherwise it starts an attempt on the cached executor.
     */
    public void requestKeyIfNeeded() {
        AmiiboLogger.info("EncryptUtils", "requestEncryptKey");
        if (requesting) return;
        if (keyReady) {
            AmiiboLogger.info("EncryptUtils", "isNewestEncrypt");
            notifyListeners(true);
            return;
        }
        if (retryCount >= 3) {
            AmiiboLogger.info("EncryptUtils", "needRequest");
            notifyListeners(false);
            return;
        }

        // The checks are repeated under the lock so two callers passing the unlocked checks cannot
        // both start a request.
        synchronized (this) {
            if (requesting || keyReady) return;
            requesting = true;
            retryCount++;
        }
        ThreadManager.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestKey(new EncryptCallback() {
                    @Override
                    public void onResult(boolean ok) {
                        synchronized (EncryptManager.this) {
                            requesting = false;
                            if (ok) keyReady = true;
                        }
                        // Re-entering decides what comes next. For example, two failures then a
                        // success run attempts 1, 2 and 3, and listeners get true; three failures
                        // give false.
                        requestKeyIfNeeded();
                    }
                });
            }
        });
    }

    /**
     * Fetches synchronously on the calling thread and ignores the outcome, then reloads whatever
     * prefs hold; keyReady, requesting and retryCount are left as they are.
     */
    public void reset() {
        requestKey(new EncryptCallback() {
            @Override
            public void onResult(boolean ok) { }
        });
        loadKey();
    }

    public String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, buildKeySpec(), buildIv());
            byte[] enc = cipher.doFinal(plain.getBytes(Charset.forName("UTF-8")));
            // trim drops the trailing newline that Base64 adds when NO_WRAP is not set; any
            // failure, such as a null input, returns null.
            return Base64.encodeToString(enc, Base64.URL_SAFE).trim();
        } catch (Exception e) {
            PapmCrashPlugin.getInstance().logHandledThrowable(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes with the same URL-safe alphabet encrypt uses; bad Base64, a wrong key or bad padding
     * are logged and return null.
     */
    public String decrypt(String b64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, buildKeySpec(), buildIv());
            byte[] data = Base64.decode(b64, Base64.URL_SAFE);
            return new String(cipher.doFinal(data), Charset.forName("UTF-8")).trim();
        } catch (Exception ex) {
            AmiiboLogger.error("EncryptUtils", "Key parsing failed !!!!!!");
            PapmCrashPlugin.getInstance().logHandledThrowable(ex);
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The listener is added before the check runs, so it is called right away if a key is ready or
     * all attempts are used, or when an in-flight request ends.
     */
    public void addListener(EncryptCallback callback) {
        synchronized (listeners) {
            listeners.add(callback);
        }
        requestKeyIfNeeded();
    }

    /**
     * Clears only the fields, not prefs, and leaves retryCount alone, so once three attempts are
     * used, later listeners get false at once.
     */
    public void clearKey() {
        this.encryptKey = "";
        this.keyTimestamp = 0L;
        this.keyReady = false;
    }

    public long getKeyTimestamp() {
        return keyTimestamp;
    }
}
