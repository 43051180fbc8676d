// Stand-in for the crash-report SDK that BuglyModuleImpl starts (not available here): only the
// members the project calls. initCrashReport installs an uncaught-exception handler that asks the
// strategy's callback for the extra message and data, logs the crash report and hands the crash on.
package com.tencent.bugly.opengame.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Crashes are only logged, where Bugly uploads reports. The report delay is stored but never
 * applied, and the debug flag is ignored. The crash type handed to the callback is always 0.
 */
public class CrashReport {
    static final String TAG = "CrashReport";
    private static String deviceModel = "";
    private static String userId = "";

    public static void setDeviceModel(Context context, String model) {
        deviceModel = model;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void initCrashReport(Context context, final String appId, boolean debug, final UserStrategy strategy) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                String stack = Log.getStackTraceString(e);
                String type = e.getClass().getName();
                Map<String, String> extra = null;
                byte[] data = null;
                if (strategy.callback != null) {
                    extra = strategy.callback.onCrashHandleStart(0, type, e.getMessage(), stack);
                    data = strategy.callback.onCrashHandleStart2GetExtraDatas(0, type, e.getMessage(), stack);
                }
                Log.e(TAG, "crash in " + strategy.packageName + " " + strategy.version + " (" + strategy.channel
                        + ") app " + appId + ", user " + userId + ", model " + deviceModel + ", extra " + extra
                        + ", data " + (data == null ? 0 : data.length) + " bytes\n" + stack);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static class UserStrategy {
        String packageName;
        String version;
        String channel;
        long delay;
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
            packageName = context.getPackageName();
        }

        public void setAppPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setAppVersion(String version) {
            this.version = version;
        }

        public void setAppChannel(String channel) {
            this.channel = channel;
        }

        public void setAppReportDelay(long delay) {
            this.delay = delay;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    /** Asked for extra fields and data when a crash is reported. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
