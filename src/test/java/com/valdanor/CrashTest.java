package com.valdanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valdanor.crash.CrashRecord;
import com.valdanor.crash2.UploadLimiter;
import com.valdanor.handler.Handlers;
import com.valdanor.papm.crash.PapmCrashPlugin;
import com.valdanor.pinduoduo.apm4sdk.crash.service.CrashReportIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.ValdanorRoutes;

/** Crash capture and upload, and the upload limits. */
public class CrashTest extends ValdanorTestBase {

    /**
     * Synchronized on the shared list so it is read under the same lock as
     * ValdanorRoutes.crashReports. Returns the "content" object of each report whose exceptionInfo
     * equals the message.
     */
    private static List<JSONObject> reports(String message) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (ValdanorRoutes.crashReports) {
            for (JSONObject report : ValdanorRoutes.crashReports) {
                if (message.equals(report.optJSONObject("content").optJSONObject("crashInfoBase").optString("exceptionInfo"))) {
                    found.add(report.optJSONObject("content"));
                }
            }
        }
        return found;
    }

    @Test
    public void uncaughtCrashIsSavedAndUploadedOnceByTheReportService() throws Exception {
        // The upload service runs in the process the manifest gives it; the launch scan leaves its crashes to it.
        String reportProcess = app.getPackageManager().getServiceInfo(new ComponentName(app, CrashReportIntentService.class), 0).processName;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(reportProcess, 2, null)));
        init();
        IllegalStateException crash = new IllegalStateException("crash-" + System.nanoTime());
        // The handler is called directly on the test thread instead of throwing, so the test goes
        // on after the crash is handled.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CrashReportIntentService.class.getName(), intent.getComponent().getClassName());
        // The record's getProcessName value is used here as the path of the saved crash file.
        File saved = new File(((CrashRecord) intent.getParcelableExtra("crashIntent")).getProcessName());
        assertTrue(saved.exists());
        shadowOf(Looper.getMainLooper()).idle();
        // The service is built and started by hand, because Robolectric only records the started
        // service's intent.
        Robolectric.buildService(CrashReportIntentService.class, intent).create().startCommand(0, 1);
        waitFor(() -> !reports(crash.getMessage()).isEmpty());
        // A successful upload deletes the saved file.
        waitFor(() -> !saved.exists());
        // The latch runs after work already queued on the SDK handler, so a second upload of the
        // same crash would show up before the count is checked.
        CountDownLatch scanned = new CountDownLatch(1);
        Handlers.getInstance().getHandler().post(scanned::countDown);
        assertTrue(scanned.await(15, TimeUnit.SECONDS));
        assertEquals(1, reports(crash.getMessage()).size());
        JSONObject content = reports(crash.getMessage()).get(0);
        assertEquals("java", content.getJSONObject("crashInfoBase").getString("crashType"));
        // The top frame of the first thread's stack must be this test method, which shows the
        // report holds the real throw site.
        String top = content.getJSONArray("threadBases").getJSONObject(0).getJSONArray("stacks").getJSONObject(0).getString("line");
        assertTrue(top, top.contains("CrashTest.uncaughtCrashIsSavedAndUploadedOnceByTheReportService"));
    }

    @Test
    public void handledExceptionIsUploadedOncePerStackInTheInterval() throws Exception {
        init();
        RuntimeException handled = new RuntimeException("handled-" + System.nanoTime());
        // Two calls with the same throwable share one stack, so only one report goes out within
        // the interval.
        PapmCrashPlugin.getInstance().logHandledThrowable(handled);
        PapmCrashPlugin.getInstance().logHandledThrowable(handled);
        CountDownLatch done = new CountDownLatch(1);
        Handlers.getInstance().getHandler().post(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
        assertEquals(1, reports(handled.getMessage()).size());
        assertEquals("handled", reports(handled.getMessage()).get(0).getJSONObject("crashInfoBase").getString("crashType"));
    }

    @Test
    public void dailyLimitAndIntervalPerStack() throws Exception {
        init();
        // A count equal to the limit is refused: limit 1 lets one through.
        assertTrue(UploadLimiter.canUploadToday(2, 1));
        assertFalse(UploadLimiter.canUploadToday(2, 1));
        assertFalse(UploadLimiter.canUploadToday(2, 1));
        // The first argument keeps its own daily count, so 3 is still allowed after 2 is used up.
        assertTrue(UploadLimiter.canUploadToday(3, 1));

        // Upload recorded at 100000: 159999 is refused and 160000 allowed, so the interval is
        // 60000 and the boundary counts as allowed. A different stack is not blocked by this
        // record.
        UploadLimiter.recordUpload("stack", 3, 100000);
        assertFalse(UploadLimiter.canUpload("stack", 3, 159999));
        assertTrue(UploadLimiter.canUpload("stack", 3, 160000));
        assertTrue(UploadLimiter.canUpload("other", 3, 100001));
    }
}
