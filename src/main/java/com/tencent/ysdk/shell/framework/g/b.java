package com.tencent.ysdk.shell.framework.g;

import com.tencent.ysdk.libware.file.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Cloud settings: a JSON object of keys and values pulled for a user, laid over the manifest
 * values that g.a_2 answers with.
 */
public class b {
    private static final b instance = new b();
    private int platform;
    private String openId = "";

    public static b a() {
        return instance;
    }

    /** The user whose settings the next a(String) brings. */
    public void a(int platform, String openId) {
        this.platform = platform;
        this.openId = openId;
    }

    public void a(String configInfo) {
        try {
            JSONObject json = new JSONObject(configInfo);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                a_2.cloud.put(key, json.optString(key));
            }
            Logger.d("SDK_CONFIG", "cloud settings of " + platform + "/" + openId + ": " + json.length() + " keys");
        } catch (JSONException e) {
            Logger.e("SDK_CONFIG", e);
        }
    }
}
