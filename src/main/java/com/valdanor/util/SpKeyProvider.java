package com.valdanor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.valdanor.core.PapmAppState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keys and process facts of the crash module.
 */
public class SpKeyProvider {
    private static volatile String processKey;

    public static String md5(String text) {
        return Md5Utils.md5(text);
    }

    /**
     * Caches this process's name.
     */
    public static void init(Context context) {
        processKey = getProcessKey(context);
    }

    /**
     * The name of the running app process with this pid, or null.
     */
    public static String getProcessName(int pid) {
        Context context = PapmAppState.getInstance().getApplication();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * This process's name; the package name when it cannot be found. Never null.
     */
    public static String getProcessKey(Context context) {
        if (processKey != null) {
            return processKey;
        }
        String name = getProcessName(Process.myPid());
        return name != null ? name : context.getPackageName();
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessKey(context));
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Today as yyyyMMdd: the key of today's upload counts.
     */
    public static String getTodayKey() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    public static String getDailyCountKey() {
        return getTodayKey();
    }
}
