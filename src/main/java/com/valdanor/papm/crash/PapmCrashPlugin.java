/*
 * Core of crash reporting. init binds the config callback and replaces the default
 * uncaught-exception handler with PapmUncaughtHandler, which keeps the previous handler. On the
 * shared handler thread it then records the process start, hops through the main looper to print
 * papm files, call onFinished and upload cached crashes. After 10 s it clears old daily prefs
 * keys, loads app info and registers a connectivity receiver that retries cached uploads. Cached
 * uploads skip a random window after midnight, and at launch also skip while the ":report" process
 * is running. Handled exceptions are posted to that same handler.
 */
package com.valdanor.papm.crash;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.oaid.callback.ConfigCallback;
import com.valdanor.oaid.callback.OaidSource;
import com.valdanor.core.PapmAppState;
import com.valdanor.core.PapmLogger;
import com.valdanor.crash.CrashProcessor;
import com.valdanor.crash.CrashRecord;
import com.valdanor.crash.ExceptionBean;
import com.valdanor.handler.Handlers;
import com.valdanor.pinduoduo.apm4sdk.crash.service.CrashReportIntentService;
import com.valdanor.util.NetworkUtils;
import com.valdanor.papmutil.PapmFiles;
import com.valdanor.util.SpKeyProvider;
import com.valdanor.report.AppInfoCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * The entry class of crash module.
 * <br/>
 * 内部入口类，实现逻辑放在这里。
 */
public class PapmCrashPlugin {

    private static final String TAG = "Papm.Crash.Plugin";

    /**
     * Volatile, so double-checked getInstance never returns an instance that is only partly built.
     */
    private static volatile PapmCrashPlugin instance;
    private ConfigCallback configCallback;
    /**
     * Assigned in init before initialized is set; logHandledThrowable checks initialized before it
     * posts here.
     */
    private Handler handler;
    private volatile boolean initialized = false;
    /**
     * -1 means not read yet; afterwards it holds the previous start time, or 0 when none was
     * stored.
     */
    private long lastStartTime = -1;
    /**
     * The same Set object is handed to PapmUncaughtHandler, which passes it to CrashProcessor on
     * each crash.
     */
    private Set<OaidSource> collectors = new HashSet();

    private PapmCrashPlugin() {
        PapmAppState.getInstance().getClock();
    }

    public static long getCurrentTimestamp() {
        return PapmAppState.getInstance().getClock().now();
    }

    /**
     * 打印PAPM相关文件
     */
    private void printPapmFiles() {
        // Prints only when the application's package name matches PapmAppState's getPackageName2,
        // ignoring case.
        if (!PapmAppState.getInstance().getApplication().getPackageName().equalsIgnoreCase(PapmAppState.getInstance().getPackageName2())) {
            return;
        }
        File papmDir;
        try {
            // Uses external files/papm; if that call throws, it falls back to internal files/papm,
            // but a null result, such as when external storage is unavailable, just returns.
            papmDir = PapmAppState.getInstance().getApplication().getExternalFilesDir("papm");
        } catch (Throwable e) {
            papmDir = new File(PapmAppState.getInstance().getApplication().getFilesDir() + File.separator + "papm");
        }
        if (papmDir == null) {
            return;
        }
        List<String> allFiles = PapmFiles.listFiles(papmDir);
        if (allFiles == null || allFiles.isEmpty()) {
            return;
        }
        PapmLogger.info(TAG, "printFilesOfPapm: \n");
        for (String file : allFiles) {
            // Entries whose path contains "placeholder" are not printed.
            if (file.contains("placeholder")) {
                continue;
            }
            PapmLogger.info(TAG, file);
        }
    }

    /**
     * 排查Apm进程是否存活
     */
    public static boolean isReportProcessAlive() {
        // A missing service, a failed lookup or an empty process list all count as not alive.
        ActivityManager am = (ActivityManager) PapmAppState.getInstance().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> procList = null;
        try {
            procList = am.getRunningAppProcesses();
        } catch (Throwable e) {
            PapmLogger.warn(TAG, "", e);
        }
        if (procList == null || procList.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo proc : procList) {
            // Alive means a running process named <app package>:report (the upload service's
            // process), ignoring case. A failed lookup counts as not alive.
            if (proc != null && (PapmAppState.getInstance().getApplication().getPackageName() + ":report").equalsIgnoreCase(proc.processName)) {
                return true;
            }
        }
        return false;
    }

    private void registerNetworkReceiver() {
        // Only the main process registers, so cached uploads are not triggered from other
        // processes.
        if (!PapmAppState.getInstance().isMainProcess()) {
            return;
        }
        PapmLogger.info(TAG, "registerNetworkChangeBroadcastReceiver.");
        IntentFilter connectivityChangeFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        final Context appContext = PapmAppState.getInstance().getApplication();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // onReceive runs on the main thread, so the network check and the upload are moved
                // to the handler thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean connected = NetworkUtils.isNetworkAvailable(appContext);
                        PapmLogger.info(TAG, "receive CONNECTIVITY_CHANGE broadcast connected: " + connected);
                        if (!connected) {
                            return;
                        }
                        uploadCachedCrashes(false);
                    }
                });
            }
        }, connectivityChangeFilter);
    }

    private void recordProcessStart() {
        // Unlocked fast path; the second check under the lock stops a racing thread from reading
        // the already-overwritten time as the previous start.
        if (lastStartTime != -1) {
            return;
        }
        synchronized (this) {
            if (lastStartTime != -1) {
                return;
            }
            String processLastStartTime = "process_last_start_time";
            // The previous value is read before the current time is written; apply saves
            // asynchronously.
            lastStartTime = PapmAppState.getInstance().getPreferences().getLong(processLastStartTime, 0);
            PapmAppState.getInstance().getPreferences().edit().putLong(processLastStartTime, System.currentTimeMillis()).apply();
        }
    }

    private void clearExpiredSpKeys() {
        try {
            String today = SpKeyProvider.getTodayKey();
            // The characters from index 6 are parsed as the day number. For a key made of prefix P
            // plus "05", the loop removes P04, P03, P02 and P01. On day 1 nothing is removed, and
            // any parse failure is caught and logged.
            int date = Integer.parseInt(today.substring(6));
            SharedPreferences.Editor editor = PapmAppState.getInstance().getPreferences().edit();
            for (int i = 1; i < date; ++i) {
                final int tmpDate = date - i;
                final String day = tmpDate < 10 ? "0" + tmpDate : String.valueOf(tmpDate);
                final String expiredKey = today.substring(0, 6) + day;
                PapmLogger.debug(TAG, "clearExpiredSpKey date is: " + expiredKey);
                editor.remove(expiredKey);
            }
            // commit saves synchronously; this runs on the handler thread, not the main thread.
            editor.commit();
        } catch (Throwable e) {
            PapmLogger.info(TAG, Log.getStackTraceString(e));
        }
    }

    public static PapmCrashPlugin getInstance() {
        // Lock-free return once the instance exists; the lock serialises only the first creation.
        if (instance != null) {
            return instance;
        } else {
            synchronized (PapmCrashPlugin.class) {
                if (instance != null) {
                    return instance;
                }
                instance = new PapmCrashPlugin();
            }
        }
        return instance;
    }

    private void uploadCachedCrashes(boolean isLaunch) {
        PapmLogger.info(TAG, "uploadCachedCrashAndAnrInfo, isLaunch: " + isLaunch);
        String log;
        // Inside the post-midnight window, nothing is uploaded and only a log line is written.
        if (isFirstHalfHourOfDay()) {
            log = "uploadCachedCrashAndAnrInfo, isFirstTenMinutesOfOneDay return.";
        } else {
            boolean alive = isReportProcessAlive();
            // At launch, a running report process means the cached-file check is skipped;
            // connectivity and error-path calls pass false and always check.
            if (isLaunch && alive) {
                // nothing.
            } else {
                CrashProcessor.checkCachedCrashFiles();
            }
            log = "uploadCachedCrashAndAnrInfo report process alive: " + alive;
        }

        PapmLogger.info(TAG, log);
    }

    /**
     * Packs a CrashRecord into an intent for CrashReportIntentService; returns false if anything
     * throws, including startService.
     */
    public static boolean startReportService(ExceptionBean bean, String crashFilePath, String crashType) {
        try {
            Application app = PapmAppState.getInstance().getApplication();
            CrashRecord record = CrashRecord.create(crashFilePath, bean.getProcessName(), crashType);
            Intent intent = new Intent();
            intent.setClass(app, CrashReportIntentService.class);
            intent.setAction("papm.crash.service.action.crashReport");
            intent.putExtra("crashIntent", record);
            app.startService(intent);
            PapmLogger.info(TAG, "startReportService.");
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    public static boolean isFirstHalfHourOfDay() {
        // True only in hour "00" when the minute is at or below a random 0–59 threshold: at minute
        // 20, threshold values 20 to 59 (40 of 60) give true. If parsing fails, minutes stays 0.
        String hourValue = new SimpleDateFormat("HH", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        int minutes = 0;
        try {
            String minutesString = new SimpleDateFormat("mm", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            minutes = Integer.parseInt(minutesString);
        } catch (Exception ex) {
            // exception not expected.
        }
        PapmLogger.info(TAG, "isFirstHalfHourOfOneDay hour is: " + hourValue + " ,minutes: " + minutes);
        Random random = new Random();
        int threshold = random.nextInt(60);
        return ("00".equals(hourValue) && minutes <= threshold);
    }

    private void installUncaughtHandler() {
        // The previous default handler is kept inside the new one, so crashes still reach it.
        PapmUncaughtHandler uncaughtHandler = new PapmUncaughtHandler(Thread.getDefaultUncaughtExceptionHandler(), this.collectors);
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
    }

    public static String getTombstonePath() {
        // Built once and cached in a static field as papmDir/tombstone/<process suffix>/.
        if (TextUtils.isEmpty(tombstonePath)) {
            String tombstoneDirName = getProcessSuffix();
            try {
                tombstonePath = PapmAppState.getInstance().getPapmDir() + File.separator + "tombstone" + File.separator + tombstoneDirName + File.separator;
            } catch (Throwable e) {
                tombstonePath = PapmAppState.getInstance().getPapmDir() + File.separator + "tombstone" + File.separator + tombstoneDirName + File.separator;
            }
        }
        return tombstonePath;
    }

    private static String tombstonePath;

    /**
     * Returns the text after the last colon of the process name, such as "report" for
     * "pkg:report", and "main" when the name is null or has no colon.
     */
    public static String getProcessSuffix() {
        String processName = PapmAppState.getInstance().getPackageName2();
        if (processName == null) {
            PapmLogger.info(TAG, "getProcessName null.");
            return "main";
        }
        if (!processName.contains(":")) {
            return "main";
        }
        return processName.substring(processName.lastIndexOf(":") + 1);
    }

    public ConfigCallback getConfigCallback() {
        return configCallback;
    }

    /**
     * The callback is bound before the uncaught handler is installed, and initialized is set only
     * after handler is assigned, so handled exceptions never post to a null handler.
     */
    public void init(ConfigCallback callback) {
        // Step1: bind variables.
        configCallback = callback;
        // Step2: install uncaughtException handler.
        installUncaughtHandler();
        handler = Handlers.getInstance().getHandler();
        initialized = true;
        // Step3: do the rest things.
        handler.post(new Runnable() {
            @Override
            public void run() {
                recordProcessStart();
                // The round trip through the main looper makes the print, onFinished and upload
                // step wait until the main thread reaches this message, then runs it on the
                // handler thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                printPapmFiles();
                                configCallback.onFinished();
                                uploadCachedCrashes(true);
                            }
                        });
                    }
                });
                // Runs 10 s later; if any of the three steps throws, the error is logged and a
                // non-launch cached upload is tried.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            clearExpiredSpKeys();
                            AppInfoCache.getInstance().initialize();
                            registerNetworkReceiver();
                        } catch (Throwable e) {
                            PapmLogger.debug(TAG, "", e);
                            uploadCachedCrashes(false);
                        }
                    }
                }, 10 * 1000);
            }
        });
    }

    /**
     * 已捕获异常的上报入口
     *
     * @param e 异常对象
     */
    public void logHandledThrowable(final Throwable e) {
        // Null throwables and calls made before init are logged and dropped.
        if (e == null) {
            PapmLogger.info(TAG, "logHandledThrowable, e is null, return.");
            return;
        }

        if (!initialized) {
            PapmLogger.info(TAG, "logAopThrowable, CrashPlugin not init, return.");
            return;
        }
        // The thread is captured here because the report runs later on the handler thread.
        final Thread thread = Thread.currentThread();
        PapmLogger.info(TAG, "logHandledThrowable: " + e.getMessage());
        handler.post(new Runnable() {
            @Override
            public void run() {
                CrashProcessor.uploadCaughtException(e, thread, "handled");
            }
        });
    }
}
