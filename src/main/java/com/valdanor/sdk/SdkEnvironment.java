package com.valdanor.sdk;

import android.os.Build;
import android.util.Log;

import com.valdanor.core.PapmAppState;
import com.valdanor.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Environment abstraction for the SDK to read dynamic state.
 */
public interface SdkEnvironment {
    /**
     * Get the application identifier.
     * @return app id
     */
    String getAppId();

    /**
     * Get the product name.
     * @return product name
     */
    default String getProductName() {
        return PapmAppState.getInstance().getApplication().getPackageName();
    }

    String getSdkVersion();

    String getDeviceId();

    /**
     * Check if the app is currently in foreground.
     * @return true if in foreground
     */
    default boolean isAppForeground() {
        return PapmAppState.getInstance().isForeground();
    }

    /**
     * Check whether report is allowed.
     * @return true if report is allowed
     */
    default boolean allowReport() {
        return true;
    }

    /**
     * Get device model.
     * @return device model string
     */
    default String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Get app version string.
     * @return app version
     */
    default String getAppVersion() {
        return AppUtils.getAppVersion(PapmAppState.getInstance().getApplication());
    }

    /**
     * Get extra params.
     * @return extra params map
     */
    default Map<String, String> getExtraParams() {
        return new HashMap<>();
    }

    /**
     * Get user agent string.
     * @return user agent
     */
    default String getUserAgent() {
        return "android/" + Build.MANUFACTURER + "/" + getDeviceModel() + "/" + Build.VERSION.RELEASE;
    }

    /**
     * Get current network type.
     * @return network type
     */
    default String getNetworkType() {
        return "UNKNOWN";
    }

    /**
     * Get app channel.
     * @return channel string
     */
    default String getChannel() {
        return "";
    }

    /**
     * Get extra info.
     * @return extra info
     */
    default String getExtraInfo() {
        return "";
    }

    /**
     * Check whether test mode is enabled.
     * @return true if test mode
     */
    default boolean isTestMode() {
        return false;
    }

    /**
     * Get current time in millis.
     * @return current time
     */
    default long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Get task name.
     * @return task name
     */
    default String getTaskName() {
        return "main";
    }

    /**
     * Check whether SDK is enabled.
     * @return true if enabled
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * Get app version without dots.
     * @return version without dots
     */
    default String getVersionWithoutDots() {
        String version = getAppVersion();
        return version == null ? "" : version.replace(".", "");
    }

    /**
     * Log debug message.
     * @param tag tag
     * @param msg message
     */
    default void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Log info message.
     * @param tag tag
     * @param msg message
     */
    default void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Log info with throwable.
     * @param tag tag
     * @param msg message
     * @param t throwable
     */
    default void logInfo(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    /**
     * Log warning with throwable.
     * @param tag tag
     * @param msg message
     * @param t throwable
     */
    default void logWarn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    /**
     * Log error with throwable.
     * @param tag tag
     * @param msg message
     * @param t throwable
     */
    default void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * Log error message.
     * @param tag tag
     * @param msg message
     */
    default void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    default long getCurrentTime() {
        return currentTimeMillis();
    }

    default boolean isLaunchedByUser() {
        return isAppForeground();
    }

    default Map<String, String> getCustomInfo() {
        return getExtraParams();
    }

    /**
     * "1" for an overseas build, else "0".
     */
    default String isOverseas() {
        return "0";
    }

    default String getVersionName() {
        return getAppVersion();
    }

    default String getAppKey() {
        return getAppId();
    }

    /**
     * The pages the user went through before a crash; none are recorded here.
     */
    default String getPageLog() {
        return "";
    }

    default boolean isDebugEnabled() {
        return isTestMode();
    }

    default boolean isBackgroundEnabled() {
        return false;
    }

    default boolean isPullLive() {
        return false;
    }

    default String getUserActionSign() {
        return "";
    }
}
