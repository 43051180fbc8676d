/*
 * Encrypts a JSON report and posts it synchronously to one of two report endpoints, then tells the
 * optional Reporter how it went. A reply of 512 stores a retry time under retry_time in the
 * app-state preferences, and upload checks that time before doing any work, so the stored back-off
 * gates every later call.
 */
package com.valdanor.uploader;

import android.text.TextUtils;
import android.util.Log;

import com.valdanor.report.AppInfoCache;
import com.valdanor.core.PapmAppState;
import com.valdanor.core.PapmLogger;
import com.valdanor.sdk.Reporter;
import com.valdanor.sdk.SdkEnvironment;
import com.valdanor.ssp.SspClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickUploader {
    private static final String TAG = "Papm.Uploader.Wrapper";

    /**
     * Reads the stream to its end in 1 KB chunks, closes it and decodes the bytes with the
     * platform default charset. Any exception, including one from a null stream, is printed and
     * yields null.
     */
    public static String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bo.write(buffer, 0, len);
            }
            bo.close();
            is.close();

            byte[] bytes = bo.toByteArray();

            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void upload(final JSONObject data, final Reporter reporter, boolean reportDebugVersion, final boolean isMiniApp) {
        final SdkEnvironment sdkEnvironment = PapmAppState.getInstance().getSdkEnvironment();
        // retry_time is on the same seconds scale as getCurrentTime()/1000, and the default of -1
        // never blocks. While the stored time is ahead of now, the call returns without notifying
        // the reporter.
        long prev = PapmAppState.getInstance().getPreferences().getLong("retry_time", -1);
        if (prev > sdkEnvironment.getCurrentTime() / 1000) {
            PapmLogger.info(TAG, "retry time is not yet reached, return");
            return;
        }

        String encrypt = "";
        try {
            // An OutOfMemoryError leaves encrypt empty, which the next check turns into an early
            // return, again with no reporter callback.
            encrypt = com.valdanor.crypto.Encryptor.encrypt(data.toString());
        } catch (OutOfMemoryError ignore) {
        }

        if (TextUtils.isEmpty(encrypt)) {
            PapmLogger.info(TAG, "block encrypt is empty error leave");
            return;
        }

        // The last 20 characters serve only as a log marker; the request body is the whole
        // ciphertext as UTF-8 bytes.
        final String tag = encrypt.substring(encrypt.length() - 20);
        final byte[] encryptBytes = encrypt.getBytes(Charset.forName("UTF-8"));
        String id = "";
        String userAgent = "";
        String internalNo;
        try {
            // Values are read in the order id, user agent, internal number. If a later lookup
            // throws, the values already read are kept and internalNo falls back to empty.
            id = (String) data.getJSONObject("content").get("id");
            userAgent = data.optJSONObject("content").optJSONObject("appBase").optJSONObject("otherData").optString("ua");
            internalNo = data.optJSONObject("content").optJSONObject("appBase").optString("internalNo");
        } catch (Exception e) {
            PapmLogger.info(TAG, Log.getStackTraceString(e));
            internalNo = "";
        }

        PapmLogger.info(TAG, "quickReportData2Server internalNo: " + internalNo);

        if (TextUtils.isEmpty(userAgent))
            userAgent = sdkEnvironment.getUserAgent();

        String url;
        // A mini-app report goes to the first host only when it carries an internal number; every
        // other report goes to the second host.
        if (isMiniApp && !TextUtils.isEmpty(internalNo)) {
            url = "https://report.example/cmt/j.webp";
        } else {
            url = "https://report-internal.example/cmt/j.webp";
        }

        OutputStream os = null;
        HttpURLConnection httpConn = null;
        try {
            PapmLogger.info(TAG, "quickCallUpload id: " + id + " ,url: " + url + " ,tag: " + tag + " ,size: " + encryptBytes.length);
            httpConn = (HttpURLConnection) new URL(SspClient.withDebugHost(PapmAppState.getInstance().getApplication(), url)).openConnection();
            httpConn.setConnectTimeout(10000);
            httpConn.setReadTimeout(10000);
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            httpConn.setInstanceFollowRedirects(true);
            httpConn.addRequestProperty("platform", "android");
            httpConn.addRequestProperty("Content-Type", "text/plain");
            httpConn.addRequestProperty("User-Agent", userAgent);
            httpConn.addRequestProperty("X-Mmr-Id", id);
            httpConn.addRequestProperty("Pdd-Id", AppInfoCache.getInstance().getDeviceId());
            httpConn.addRequestProperty("Data-Length", String.valueOf(encryptBytes.length));
            // Headers are added before connect, because a connection rejects header changes once
            // connected.
            httpConn.connect();

            os = httpConn.getOutputStream();
            os.write(encryptBytes);

            final int code = httpConn.getResponseCode();
            PapmLogger.info(TAG, "getResponseCode code: " + code);
            if (code == 200) {
                PapmLogger.info(TAG, "quickCallUpload id: " + id + " success");
                if (reporter != null)
                    reporter.onSuccess();
            } else {
                PapmLogger.info(TAG, "quickCallUpload id: " + id + " fail");
                InputStream errorStream = httpConn.getErrorStream();
                final String errMsg = readStream(errorStream);
                // The 512 body is JSON whose time field is a delay in seconds. With time 60 and a
                // current second of 1000, retry_time becomes 1060, and calls are skipped until the
                // current second reaches 1060. A missing field gives 0, which stores the current
                // second and so blocks nothing. A null or malformed body throws inside this try
                // and is only logged.
                if (code == 512) {
                    try {
                        JSONObject errObject = new JSONObject(errMsg);
                        long afterTime = errObject.optLong("time");
                        PapmLogger.info(TAG, "afterTime: " + afterTime);
                        long retryTime = afterTime + sdkEnvironment.getCurrentTime() / 1000;
                        PapmAppState.getInstance().getPreferences().edit().putLong("retry_time", retryTime).commit();
                    } catch (Throwable e) {
                        PapmLogger.info(TAG, "", e);
                    }
                }
                if (reporter != null)
                    reporter.onFailure(code, errMsg);
            }

        } catch (Exception e) {
            // Connection and I/O errors, including the 10 s connect or read timeouts, are reported
            // with code -1 and the exception message.
            if (reporter != null)
                reporter.onFailure(-1, e.getMessage());
            PapmLogger.info(TAG, "", e);
        } finally {
            // Releases the output stream and the connection whether the request succeeded, failed
            // or threw.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

}
