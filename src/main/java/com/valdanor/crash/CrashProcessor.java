/*
 * Turns Java throwables into JSON crash reports and moves them toward upload. For an uncaught
 * crash, onJvmCrashHappened builds an ExceptionBean from the printed stack text and lets the
 * config callback filter it. It then wraps the bean with app, device, process and all-thread stack
 * data in buildCrashReport, writes the result with saveCrashFile, passes the path to the report
 * service and notifies collectors last. Caught exceptions take the same build path but are
 * uploaded directly without a file. checkCachedCrashFiles later scans the saved .pddcrash files in
 * the main process and uploads them under UploadLimiter's daily, per-stack and age limits.
 */
package com.valdanor.crash;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.core.PapmAppState;
import com.valdanor.core.PapmLogger;
import com.valdanor.crash2.CrashFiles;
import com.valdanor.crash2.UploadLimiter;
import com.valdanor.oaid.callback.OaidSource;
import com.valdanor.papm.crash.PapmCrashPlugin;
import com.valdanor.report.AppBasePayload;
import com.valdanor.report.AppInfoCache;
import com.valdanor.report.CatonReportPayload;
import com.valdanor.report.DeviceInfoPayload;
import com.valdanor.report.ProcessPayload;
import com.valdanor.report.StackFramePayload;
import com.valdanor.report.ThreadInfoPayload;
import com.valdanor.sdk.Reporter;
import com.valdanor.sdk.SdkEnvironment;
import com.valdanor.uploader.QuickUploader;
import com.valdanor.util.FileUtil;
import com.valdanor.util.SizeUtil;
import com.valdanor.util.SpKeyProvider;
import com.valdanor.util.StorageStats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java 异常处理
 */
public class CrashProcessor {
    private static final String TAG = "Papm.Crash.Processor";

    static {
        // Runs once when the class is initialized, so this call happens before the first use of
        // any method below.
        PapmCrashPlugin.getTombstonePath();
    }

    /**
     * Builds the bean from the printed stack trace rather than getStackTrace(), so "Caused by:"
     * sections of the cause chain end up in the same text. Returns an empty bean, with no name,
     * thread or stack set, when the printed trace is empty.
     */
    public static ExceptionBean buildCrashBean(Throwable e, Thread currentThread, Set<OaidSource> collectors) {
        ExceptionBean exceptionBean = new ExceptionBean();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(byteArrayOutputStream));
        String throwableStackTrace = byteArrayOutputStream.toString();
        if (TextUtils.isEmpty(throwableStackTrace)) {
            PapmLogger.info(TAG, "buildDetailExceptionBean throwableStackTrace is empty.");
            return exceptionBean;
        }

        StringBuilder buffer = new StringBuilder();
        String[] stackTraceElements = throwableStackTrace.split("\n");
        if (stackTraceElements == null) {
            PapmLogger.info(TAG, "buildDetailExceptionBean stackTraceElements is null.");
            return exceptionBean;
        }

        int size = stackTraceElements.length;
        for (int i = 1; i < size; i++) {
            // Trimming removes the leading tab, so the "at " prefix can be matched at the start
            // and whitespace-only lines are skipped.
            String element = stackTraceElements[i].trim();
            if (TextUtils.isEmpty(element)) {
                continue;
            }
            if (element.startsWith("at ")) {
                element = element.substring(3);
            }
            buffer.append(element);
            if (i != size - 1) {
                buffer.append("\n");
            }
        }

        exceptionBean.setExceptionName(e.getClass().getName());
        exceptionBean.setCrashThreadName(currentThread.getName());
        exceptionBean.setCrashThreadId(currentThread.getId());
        exceptionBean.setExceptionInfo(e.getMessage());
        exceptionBean.setStackTrace(buffer.toString());
        // Type 1 is the same number checkCachedCrashFiles passes to UploadLimiter for saved crash
        // files.
        exceptionBean.setCrashType(1);
        // With a null collector set the extra info stays null, and buildCrashReport checks for
        // that before merging.
        exceptionBean.setExtraInfo(collectExtraInfo(collectors));

        exceptionBean.setLiveTime(PapmAppState.getInstance().getUptime());
        // The id is the decimal text of whatever crash time the bean already holds, since this
        // method never sets one.
        exceptionBean.setId(String.valueOf(exceptionBean.getCrashTime()));
        exceptionBean.setAppStartByUser(PapmAppState.getInstance().getSdkEnvironment().isLaunchedByUser());

        return exceptionBean;
    }

    /**
     * 保存Crash信息到文件
     *
     * @param root      待保存信息
     * @param crashType javaCrash类型
     * @param timestamp 时间戳
     * @return 文件路径
     */
    public static String saveCrashFile(JSONObject root, String crashType, long timestamp) {
        // The path comes from CrashFiles using the type and timestamp, which lets
        // checkCachedCrashFiles re-save a trimmed report under the same crash time.
        Application app = PapmAppState.getInstance().getApplication();
        File crashFile = CrashFiles.getCrashFile(app, crashType, timestamp);
        // getBytes() uses the platform default charset, which is UTF-8 on Android and matches the
        // UTF-8 decode in readCrashFile.
        FileUtil.writeBytes(root.toString().getBytes(), crashFile);

        return crashFile.getPath();
    }

    /**
     * Merges every collector's non-empty map into one. On duplicate keys the collector visited
     * later wins, so the set's iteration order decides the value. Returns null, not an empty map,
     * when no set is given. The loop holds the set's own monitor, so writers that lock the same
     * set cannot change it mid-loop.
     */
    private static Map<String, String> collectExtraInfo(Set<OaidSource> collectors) {
        if (collectors == null) {
            return null;
        } else {
            Map<String, String> extraInfoMap = new HashMap<>();
            synchronized (collectors) {
                for (OaidSource collector : collectors) {
                    Map<String, String> collectedInfo = collector.getInfoMap();
                    if (collectedInfo != null && !collectedInfo.isEmpty()) {
                        extraInfoMap.putAll(collectedInfo);
                    }
                }
            }

            return extraInfoMap;
        }
    }

    /**
     * Builds the thread array for the report. The first entry is the crashing thread, rebuilt from
     * the bean's trimmed stack text, followed by the other live threads from
     * Thread.getAllStackTraces().
     */
    private static JSONArray buildStackJson(ExceptionBean exceptionBean) {
        JSONArray threadsJsonArray = new JSONArray();
        JSONArray frames = new JSONArray();
        final String mainThreadStacks = exceptionBean.getStackTrace();
        // An empty stack string splits to a single empty element, which still produces one blank
        // frame.
        String[] stacks = mainThreadStacks.split("\n");
        int stackIndex = 0;
        for (String itemStack : stacks
        ) {
            JSONObject frameInfo = StackFramePayload.buildStackFrame(itemStack, "", stackIndex++);
            frames.put(frameInfo);
        }

        // The crash thread is labelled "name:id", for example "main:2", and is the one entry built
        // with the crash flag set to true.
        JSONObject threadInfo = ThreadInfoPayload.buildThreadInfo(
            exceptionBean.getCrashThreadId(),
            frames.length(),
            exceptionBean.getCrashThreadName() + ":" + exceptionBean.getCrashThreadId(),
                true,
            frames);
        try {
            threadsJsonArray.put(0, threadInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<Thread, StackTraceElement[]> allThreads = Thread.getAllStackTraces();
        for (Map.Entry<Thread, StackTraceElement[]> entry: allThreads.entrySet()) {
            // Threads are matched by name, not id, so any other thread that shares the crashing
            // thread's name is also left out.
            if (exceptionBean.getCrashThreadName().equals(entry.getKey().getName())) {
                continue;
            }
            JSONArray frameStackArray = new JSONArray();

            StackTraceElement[] frameStackTraces = entry.getValue();
            int frameStackIndex = 0;
            for (StackTraceElement itemStack: frameStackTraces) {
                JSONObject frameStackInfo = StackFramePayload.buildStackFrame(itemStack.toString(), "", frameStackIndex++);
                frameStackArray.put(frameStackInfo);
            }

            // Threads that report an empty stack are not added at all.
            if (frameStackArray.length() > 0) {
                JSONObject frameThreadInfo = ThreadInfoPayload.buildThreadInfo(entry.getKey().getId(),
                    frameStackArray.length(),
                    entry.getKey().getName(),
                    false,
                    frameStackArray);
                threadsJsonArray.put(frameThreadInfo);
            }
        }
        return threadsJsonArray;
    }

    /**
     * Returns null when the file cannot be read or its text does not parse. If the JSON parses but
     * lacks content or crashInfoBase, the exception is logged and the parsed object is still
     * returned, without a refreshed reportTime.
     */
    public static JSONObject readCrashFile(File crashFile) {
        JSONObject crashInfo = null;
        try {
            byte[] crashInfoBytes = FileUtil.readBytes(crashFile);
            if (crashInfoBytes == null) {
                return null;
            }
            String crashInfoStr = new String(crashInfoBytes, Charset.forName("UTF-8"));
            crashInfo = new JSONObject(crashInfoStr);
            // 更新上报时间
            JSONObject contentJsonObj = crashInfo.getJSONObject("content");
            JSONObject crashInfoBaseJsonObj = contentJsonObj.getJSONObject("crashInfoBase");
            // reportTime is kept in seconds, so a current timestamp of 12345 ms is stored as 12.
            crashInfoBaseJsonObj.put("reportTime", PapmCrashPlugin.getCurrentTimestamp() / 1000L);
            contentJsonObj.put("crashInfoBase", crashInfoBaseJsonObj);
            crashInfo.put("content", contentJsonObj);
        } catch (Throwable e) {
            PapmLogger.debug(TAG, "", e);
        }

        return crashInfo;
    }

    /**
     * 构建crash头部信息
     *
     * @param exceptionBean 崩溃信息
     */
    public static JSONObject buildCrashReport(String crashType, ExceptionBean exceptionBean, Throwable crashException) {
        SdkEnvironment sdkEnvironment = PapmAppState.getInstance().getSdkEnvironment();
        // data is assigned only after the whole report has been built, so a JSONException at any
        // step makes the method return null.
        JSONObject data = null;
        try {

            // Gives each report a new id of 32 hex characters once the four dashes are removed.
            String crashId = UUID.randomUUID().toString().replace("-", "");
            PapmLogger.info(TAG, "crash id = " + crashId);

            Application app = PapmAppState.getInstance().getApplication();
            String deviceId = sdkEnvironment.getDeviceId();
            // Merge order sets precedence: the environment's custom info goes in first, then the
            // bean's collector info, then crashStackMd5 and the two storage sizes. Each later put
            // overwrites an equal key.
            Map<String, String> extraInfoMap = sdkEnvironment.getCustomInfo();
            if (extraInfoMap == null) {
                extraInfoMap = new HashMap<>();
            }

            Map<String, String> exceptionExtraInfoMap = exceptionBean.getExtraInfo();
            if (exceptionExtraInfoMap != null && !exceptionExtraInfoMap.isEmpty()) {
                extraInfoMap.putAll(exceptionExtraInfoMap);
            }

            // checkCachedCrashFiles reads this value back from content.appBase.otherData and uses
            // it as the UploadLimiter key, so identical stacks share one frequency limit.
            String crashStackMd5 = SpKeyProvider.md5(exceptionBean.getStackTrace());
            if (!TextUtils.isEmpty(crashStackMd5)) {
                extraInfoMap.put("crashStackMd5", crashStackMd5);
            }

            extraInfoMap.put("dataStorageSize", SizeUtil.formatSize(StorageStats.getDataStorageSize()));
            extraInfoMap.put("externalStorageSize", SizeUtil.formatSize(StorageStats.getExternalStorageSize()));

            int processId = android.os.Process.myPid();

            JSONObject appInfo = AppBasePayload.buildAppInfo(
                app.getPackageName(),
                "ANDROID",
                deviceId,
                AppInfoCache.getInstance().getAppVersion(),
                sdkEnvironment.getChannel(),
                AppInfoCache.getInstance().getUserId(),
                sdkEnvironment.isOverseas(),
                sdkEnvironment.getVersionName(),
                sdkEnvironment.getAppKey(), "",
                mapToJson(extraInfoMap));

            JSONObject deviceInfo = DeviceInfoPayload.buildDeviceInfo(
                AppInfoCache.getInstance().getDeviceId(),
                AppInfoCache.getInstance().getSdkVersion(),
                Build.BRAND,
                sdkEnvironment.getDeviceModel(),
                Build.DISPLAY,
                Build.CPU_ABI,
                Build.VERSION.RELEASE,
                AppInfoCache.getInstance().isDebugMode(),
                app.getResources().getConfiguration().locale.getCountry(),
                StorageStats.getExternalStorageSize()
            );

            JSONArray stackInfo = buildStackJson(exceptionBean);
            String processName = PapmAppState.getInstance().getProcessName();
            String simpleProcessName = SpKeyProvider.getProcessName(processId);
            String pageLog = sdkEnvironment.getPageLog();
            // Page logs longer than 204800 characters (200 × 1024) are dropped entirely rather
            // than cut short.
            if (pageLog != null && pageLog.length() > 204800) {
                pageLog = "";
            }
            // Both process times are the current timestamp in seconds; they come from two separate
            // calls, so they can differ by one.
            JSONObject crashInfo = CatonReportPayload.buildCatonReport(crashId,
                    appInfo,
                    deviceInfo,
                    ProcessPayload.buildProcessInfo(processName,
                            PapmCrashPlugin.getCurrentTimestamp() / 1000L,
                            PapmCrashPlugin.getCurrentTimestamp() / 1000L,
                            StorageStats.getBatteryLevel(app),
                            StorageStats.getMemoryUsage(app),
                            StorageStats.getDataStorageSize(),
                            SpKeyProvider.isDebuggable(app),
                            simpleProcessName,
                        PapmAppState.getInstance().getUptime() + "",
                        processName + "###" + exceptionBean.getCrashThreadName() + "###" + exceptionBean.getCrashThreadId(),
                        SizeUtil.getAppSize(PapmAppState.getInstance().getApplication()),
                    crashType,
                    exceptionBean.getExceptionName(),
                    false,
                    exceptionBean.getExceptionInfo(),
                        "com.valdanor",
                    Build.MANUFACTURER,
                    pageLog,
                    "",
                    ""),
            stackInfo);

            data = new JSONObject();
            // The type is JAVA_CRASH whatever crashType is passed; crashType only appears inside
            // the process payload.
            data.put("type", "JAVA_CRASH");
            data.put("content", crashInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Copies the entries one by one. With org.json, a put with a null value removes that key
     * instead of storing it.
     */
    private static JSONObject mapToJson(Map<String, String> customInfo) throws JSONException {
        JSONObject customInfoJson = new JSONObject();
        for (Map.Entry<String, String> entry : customInfo.entrySet()) {
            customInfoJson.put(entry.getKey(), entry.getValue());
        }
        return customInfoJson;
    }

    /**
     * 上传缓存的crash文件
     */
    public static void checkCachedCrashFiles() {
        final Application application = PapmAppState.getInstance().getApplication();
        // Other processes return at once and leave the files on disk.
        if (!SpKeyProvider.isMainProcess(application)) {
            PapmLogger.info(TAG, "checkCachedCrashFiles not main process, return.");
            return;
        }

        final File reportDir = CrashFiles.getReportDir(application);
        // listFiles returns null when the directory is missing or unreadable; the check below
        // handles that case.
        final File[] crashFiles = reportDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                } else if (!pathname.isFile()) {
                    return false;
                }

                String name = pathname.getName();
                if (TextUtils.isEmpty(name)) {
                    return false;
                }

                // Only regular files whose name ends in .pddcrash are accepted, and a file named
                // just ".pddcrash" also matches.
                return name.endsWith(".pddcrash");
            }
        });

        if (crashFiles == null || crashFiles.length == 0) {
            PapmLogger.info(TAG, "checkCachedCrashFiles crashFiles is empty, return.");
            return;
        }

        // 按文件名排序
        Arrays.sort(crashFiles, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFiles((File) o1, (File) o2);
            }

            public int compareFiles(File file1, File file2) {
                final String fileName1 = file1.getName();
                final String fileName2 = file2.getName();

                return fileName1.compareTo(fileName2);
            }
        });

        // Counts the uploads started in this pass, not those that succeeded. With the check below,
        // at most six are started before the method returns.
        int uploadCount = 0;
        for (final File crashFile : crashFiles) {
            if (crashFile == null) {
                continue;
            }

            if (uploadCount > 5) {
                PapmLogger.info(TAG, "checkCachedCrashFiles upload > 20 one time, return.");
                return;
            }

            // The type-1 daily quota is checked before each file is read. Once it is used up, the
            // remaining files stay on disk for a later pass.
            boolean canUpload = UploadLimiter.canUploadTodayByDefault(1);
            if (!canUpload) {
                PapmLogger.info(TAG, "checkCachedCrashFiles can not upload today, return.");
                return;
            }

            final JSONObject crashInfo = readCrashFile(crashFile);
            // A file that cannot be read or parsed is deleted rather than kept for another pass.
            if (crashInfo == null) {
                crashFile.delete();
                continue;
            }

            try {
                // If content, appBase, otherData or crashInfoBase is missing, these chained calls
                // throw; the catch below logs it and the file is kept. A missing crashTime reads
                // as 0, which the age check treats as older than 14 days.
                final String crashStackMd5 = crashInfo.optJSONObject("content").optJSONObject("appBase")
                        .optJSONObject("otherData").optString("crashStackMd5");
                final long crashTime = crashInfo.optJSONObject("content").optJSONObject("crashInfoBase")
                        .optLong("crashTime") * 1000;
                // Files refused by the per-stack frequency limit are deleted, not postponed.
                if (!UploadLimiter.canUpload(crashStackMd5, 1, crashTime)) {
                    PapmLogger.info(TAG, "checkCachedCrashFiles can not upload frequent, return. crashTime: " + crashTime + " currentTime: " + PapmCrashPlugin.getCurrentTimestamp());
                    crashFile.delete();
                    continue;
                }

                // 14 days in milliseconds is 1,209,600,000. That still fits in an int, so the
                // product does not overflow before the long comparison.
                if ((PapmCrashPlugin.getCurrentTimestamp() - crashTime) > 14 * 24 * 3600 * 1000) {
                    PapmLogger.info(TAG, "checkCachedCrashFiles too old file, return. crashTime: " + crashTime + " currentTime: " + PapmCrashPlugin.getCurrentTimestamp());
                    crashFile.delete();
                    continue;
                }

                PapmLogger.info(TAG, "checkCachedCrashFiles upload file: " + crashFile.getName());
                boolean isDebug = PapmAppState.getInstance().getSdkEnvironment().isDebugEnabled();
                boolean isBackground = PapmAppState.getInstance().getSdkEnvironment().isBackgroundEnabled();
                // The file is deleted and the upload recorded only in onSuccess. Any other outcome
                // leaves the file on disk for a later pass.
                QuickUploader.upload(crashInfo, new Reporter() {
                    @Override
                    public void onSuccess() {
                        PapmLogger.info(TAG, "upload saved files success: " + crashFile.getName());
                        crashFile.delete();
                        UploadLimiter.recordUpload(crashStackMd5, 1, crashTime);
                    }

                    @Override
                    public void onFailure(int error, String response) {
                        PapmLogger.info(TAG, "upload saved files failed： " + crashFile.getName());
                        // On HTTP 413 (payload too large), logcat and pageLog are blanked and the
                        // report is saved again under the same crash time. The type is "java" when
                        // the file name starts with java and "native" otherwise, so the next pass
                        // sends a smaller report.
                        if (error == 413) {
                            try {
                                final JSONObject crashInfoBase = crashInfo.optJSONObject("content")
                                        .optJSONObject("crashInfoBase");
                                crashInfoBase.put("logcat", "");
                                crashInfoBase.put("pageLog", "");

                                crashFile.delete();
                                saveCrashFile(crashInfo, crashFile.getName().startsWith("java") ? "java" : "native", crashTime);
                            } catch (Throwable ex) {
                                PapmLogger.info(TAG, Log.getStackTraceString(ex));
                            }
                        }
                    }
                }, isDebug, isBackground);

                uploadCount++;
            } catch (Throwable t) {
                PapmLogger.error(TAG, "checkCachedCrashFiles : " + Log.getStackTraceString(t));
            }
        }
    }

    /**
     * Runs last in onJvmCrashHappened, after the report has been saved and passed on. Each
     * collector is called while the set's monitor is held.
     */
    private static void notifyCrashCallbacks(ExceptionBean exceptionBean, Set<OaidSource> collectors) {
        if (collectors == null) {
            return;
        }
        synchronized (collectors) {
            for (OaidSource collector : collectors) {
                collector.onCrash(exceptionBean);
            }
        }
    }

    /**
     * Order matters here: the report is written to disk before startReportService receives its
     * path, and collectors are told last. If the filter itself throws, the crash is not dropped;
     * processing continues as if it had not been filtered.
     */
    public static void onJvmCrashHappened(Thread thread, Throwable e, Set<OaidSource> collectors) {
        final ExceptionBean exceptionBean = buildCrashBean(e, thread, collectors);
        PapmLogger.info(TAG, "onJvmCrashHappened: " + exceptionBean);
        try {
            // The filter sees the trimmed stack lines, one per element, without the exception's
            // name line.
            List<String> callstack = Arrays.asList(exceptionBean.getStackTrace().split("\n"));
            if (PapmCrashPlugin.getInstance().getConfigCallback().filterProcesses(callstack)){
                PapmLogger.info(TAG, "onJvmCrashHappened crash be filter, return.");
                return;
            }
        } catch (Throwable ee){
            PapmLogger.info(TAG, "onJvmCrashHappened throw exception", ee);
        }
        final JSONObject javaCrash = buildCrashReport("java", exceptionBean, e);
        if (javaCrash == null) {
            PapmLogger.info(TAG, "onJvmCrashHappened javaCrash is null, return.");
            return;
        }

        String crashFilePath = saveCrashFile(javaCrash, "java", PapmCrashPlugin.getCurrentTimestamp());
        PapmLogger.info(TAG, "onJvmCrashHappened saveCrashInfo2File: " + crashFilePath);

        PapmCrashPlugin.startReportService(exceptionBean, crashFilePath, "java");
        notifyCrashCallbacks(exceptionBean, collectors);
    }

    /**
     * Handles a caught exception as type 3 without writing any file. It is uploaded once if both
     * the per-stack and daily limits allow it, and is otherwise dropped. The null collector set
     * leaves the extra info empty and notifies no one.
     */
    public static void uploadCaughtException(Throwable e, Thread thread, final String crashType) {
        final ExceptionBean exceptionBean = buildCrashBean(e, thread, null);
        PapmLogger.info(TAG, "uploadCaughtException: " + exceptionBean.toString());
        final JSONObject javaCrash = buildCrashReport(crashType, exceptionBean, e);
        if (javaCrash == null) {
            PapmLogger.info(TAG, "uploadCaughtException java Crash is null, return.");
            return;
        }

        // This is the same hash as the crashStackMd5 in the report, since both are taken from the
        // same stack text.
        final String stackMd5 = SpKeyProvider.md5(exceptionBean.getStackTrace());
        boolean isFreqCanUpload = UploadLimiter.canUpload(stackMd5, 3, PapmCrashPlugin.getCurrentTimestamp());
        boolean isCanUpload = UploadLimiter.canUploadTodayByDefault(3);

        if (isFreqCanUpload && isCanUpload) {
            boolean isDebug = PapmAppState.getInstance().getSdkEnvironment().isDebugEnabled();
            boolean isBackground = PapmAppState.getInstance().getSdkEnvironment().isBackgroundEnabled();
            QuickUploader.upload(javaCrash, new Reporter() {
                @Override
                public void onSuccess() {
                    PapmLogger.info(TAG, "upload caught exception success" + crashType);
                    // Only successful uploads count toward the limits, and they are recorded with
                    // the time of success, not the time of the throw.
                    UploadLimiter.recordUpload(stackMd5, 3, PapmCrashPlugin.getCurrentTimestamp());
                }

                @Override
                public void onFailure(int error, String response) {
                    // A failed upload is only logged; nothing is kept for a retry.
                    PapmLogger.info(TAG, "upload caught exception failed" + crashType + response);
                }
            }, isDebug, isBackground);
        }
    }
}
