// Stand-in for the GDT (Tencent) ad SDK, not available here: only what the ad mediation calls.
package com.qq.e.comm.managers.setting;

import java.util.Map;

/** Privacy switches; the stand-in collects nothing, so they change nothing. */
public class GlobalSetting {

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }
}
