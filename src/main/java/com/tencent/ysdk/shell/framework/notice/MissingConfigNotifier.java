package com.tencent.ysdk.shell.framework.notice;

import com.tencent.ysdk.libware.file.Logger;

/**
 * Tells the developer that a module was skipped because its app id is not configured.
 */
public class MissingConfigNotifier {
    public static final String TAG = "SDK_MISSING_CONFIG";

    private static void notify(String key, String module) {
        Logger.e(TAG, "meta-data " + key + " is not set: " + module + " is not started");
    }

    public static void notifyQqAppIdMissing() {
        notify("qq_app_id", "QQ login");
    }

    public static void notifyWxAppIdMissing() {
        notify("wx_app_id", "WeChat login");
    }

    public static void notifyPayAppIdMissing() {
        notify("offer_id", "pay");
    }
}
