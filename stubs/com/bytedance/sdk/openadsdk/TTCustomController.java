// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

/** What the media lets the SDK read from the device. */
public abstract class TTCustomController {
    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();

    public abstract boolean alist();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePermissionRecordAudio();

    public abstract String getDevOaid();

    public abstract boolean isCanUseAndroidId();

    public abstract String getAndroidId();

    public abstract String getMacAddress();
}
