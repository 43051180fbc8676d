// Stand-in for the device-id SDK (not available here): only the members the project calls.
// init derives the device ids from the android id and model handed to the strategy and the app
// key, so the same device gets the same ids.
package com.tencent.ydk.qimei.sdk;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class QimeiSDK {
    private static final Map<String, QimeiSDK> instances = new HashMap<>();
    private final String appKey;
    private final Strategy strategy = new Strategy();
    private String appVersion;
    private Qimei qimei;

    private QimeiSDK(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized QimeiSDK getInstance(String appKey) {
        QimeiSDK sdk = instances.get(appKey);
        if (sdk == null) {
            sdk = new QimeiSDK(appKey);
            instances.put(appKey, sdk);
        }
        return sdk;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public QimeiSDK setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public void init(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (strategy.androidId + "|" + strategy.buildModel + "|" + appKey).getBytes(StandardCharsets.UTF_8));
            String hex = String.format("%064x", new BigInteger(1, digest));
            qimei = new Qimei(hex.substring(0, 16), hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-"
                    + hex.substring(12, 16) + "-" + hex.substring(16, 20) + "-" + hex.substring(20, 32));
        } catch (Exception e) {
            qimei = null;
        }
    }

    /** The ids of this key, null before init. */
    public Qimei getQimei() {
        return qimei;
    }

    /** What the SDK may collect, and the values handed to it instead. */
    public static class Strategy {
        String androidId = "";
        String buildModel = "";

        public Strategy enableOAID(boolean on) { return this; }
        public Strategy enableIMEI(boolean on) { return this; }
        public Strategy enableIMSI(boolean on) { return this; }
        public Strategy enableAndroidId(boolean on) { return this; }
        public Strategy enableMAC(boolean on) { return this; }
        public Strategy enableCid(boolean on) { return this; }
        public Strategy enableProcessInfo(boolean on) { return this; }
        public Strategy enableBuildModel(boolean on) { return this; }

        public Strategy setAndroidId(String androidId) {
            this.androidId = String.valueOf(androidId);
            return this;
        }

        public Strategy setBuildModel(String buildModel) {
            this.buildModel = String.valueOf(buildModel);
            return this;
        }
    }
}
