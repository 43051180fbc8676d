/*
 * A process-wide cache of uuid, app version, device id, user id and debug mode. initialize fills
 * it from PapmAppState, and otherwise the getters refill a value lazily when it is empty.
 * initialize needs PapmAppState to already hold the application and the environment.
 */
package com.valdanor.report;

import android.app.Application;
import android.text.TextUtils;

import com.valdanor.core.PapmAppState;
import com.valdanor.device.DeviceUtil;
import com.valdanor.util.SpKeyProvider;
import com.valdanor.sdk.SdkEnvironment;

public class AppInfoCache {
    private String uuid;
    private String userId;
    private String deviceId;
    private String appVersion;
    private int debugState = -1;

    private AppInfoCache() {
    }

    private static volatile AppInfoCache instance;

    /**
     * Double-checked locking on the volatile field creates a single instance even when threads
     * race on first use.
     */
    public static AppInfoCache getInstance() {
        if (instance == null) {
            synchronized (AppInfoCache.class) {
                if (instance == null) {
                    instance = new AppInfoCache();
                }
            }
        }
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDebugMode() {
        // Before initialize, debugState is -1 and the answer is recomputed on each call; after
        // initialize, the isDebugEnabled snapshot is used.
        if (debugState == -1) {
            return DeviceUtil.isDebuggable() || DeviceUtil.isTestEnvironment();
        }
        return debugState == 1;
    }

    public String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            // Only an empty or null cached version triggers a fetch; a non-empty value is kept as
            // is.
            appVersion = PapmAppState.getInstance().getEnvironment().getAppVersion();
        }
        return appVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        // An id of "unknown" in any letter case is treated like an empty one and fetched again.
        if (TextUtils.isEmpty(deviceId) || "unknown".equalsIgnoreCase(deviceId)) {
            deviceId = PapmAppState.getInstance().getEnvironment().getDeviceId();
        }
        return deviceId;
    }

    public void initialize() {
        Application application = PapmAppState.getInstance().getApplication();
        SdkEnvironment environment = PapmAppState.getInstance().getEnvironment();
        uuid = DeviceUtil.getUuid(application);
        appVersion = environment.getAppVersion();
        SpKeyProvider.init(application);
        deviceId = environment.getDeviceId();
        debugState = DeviceUtil.isDebugEnabled() ? 1 : 0;
    }

    public String getSdkVersion() {
        return PapmAppState.getInstance().getEnvironment().getSdkVersion();
    }

    public String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceUtil.getUuid(PapmAppState.getInstance().getApplication());
        }
        return uuid;
    }
}
