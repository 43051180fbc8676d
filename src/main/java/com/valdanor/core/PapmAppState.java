/*
 * Holds the crash module's process-wide state in one instance: the Application and SdkEnvironment
 * given to init, a host tag and the init time. Several getters derive from the Application and
 * return fallbacks until init has run, while the clock works at any time.
 */
package com.valdanor.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.valdanor.sdk.SdkEnvironment;
import com.valdanor.util.SpKeyProvider;

import java.io.File;

/**
 * State of the crash module: the application and environment it was started with.
 */
public class PapmAppState {

    /** Wall-clock time of the crash module. */
    public interface Clock {
        long now();
    }

    /**
     * Created with the class, so getInstance never returns null.
     */
    private static final PapmAppState instance = new PapmAppState();
    private final Clock clock = new Clock() {
        @Override
        public long now() {
            return System.currentTimeMillis();
        }
    };
    /**
     * volatile, so a thread that finds isInitialized true also sees what init set; tag and
     * initTime are plain fields.
     */
    private volatile Application application;
    private volatile SdkEnvironment environment;
    private String tag;
    private long initTime;

    public static PapmAppState getInstance() {
        return instance;
    }

    public void init(Application application, SdkEnvironment environment) {
        this.application = application;
        this.environment = environment;
        this.initTime = SystemClock.elapsedRealtime();
    }

    public boolean isInitialized() {
        // Both must be set, so init with a null environment leaves this false.
        return application != null && environment != null;
    }

    /**
     * The host's tag for its reports.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public Application getApplication() {
        return application;
    }

    public SdkEnvironment getSdkEnvironment() {
        return environment;
    }

    public SdkEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Works before init.
     */
    public Clock getClock() {
        return clock;
    }

    public SharedPreferences getPreferences() {
        // Call only after init; the overload below uses the Application as its Context.
        return getPreferences(application);
    }

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("papm_crash", Context.MODE_PRIVATE);
    }

    /**
     * The crash module's folder; "papm" alone before init.
     */
    public String getPapmDir() {
        return application == null ? "papm" : application.getFilesDir() + File.separator + "papm";
    }

    /**
     * This process's name, e.g. "pkg:push".
     */
    public String getProcessName() {
        return application == null ? null : SpKeyProvider.getProcessKey(application);
    }

    public String getPackageName2() {
        return getProcessName();
    }

    /**
     * Milliseconds since init.
     */
    public long getUptime() {
        // Before init, initTime is 0 and this gives the time since boot. For example, at 90000 ms
        // since boot with init at 30000 it returns 60000.
        return SystemClock.elapsedRealtime() - initTime;
    }

    public boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // getMyMemoryState fills in this process's importance. A smaller value means more
        // important, so foreground or anything ranked above it counts.
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public boolean isMainProcess() {
        // False before init, without asking SpKeyProvider.
        return application != null && SpKeyProvider.isMainProcess(application);
    }
}
