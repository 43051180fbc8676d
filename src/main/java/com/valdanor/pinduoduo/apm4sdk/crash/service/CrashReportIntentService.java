package com.valdanor.pinduoduo.apm4sdk.crash.service;

import android.app.IntentService;
import android.content.Intent;

import com.valdanor.core.PapmAppState;
import com.valdanor.crash.CrashProcessor;
import com.valdanor.crash.CrashRecord;
import com.valdanor.crash2.UploadLimiter;
import com.valdanor.sdk.Reporter;
import com.valdanor.uploader.QuickUploader;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a crash file that the crash handler just saved (PapmCrashPlugin.startReportService),
 * in the report process, which outlives the crashed one. The limits of UploadLimiter hold; a file
 * that fails to upload stays for the next scan.
 */
public class CrashReportIntentService extends IntentService {

    public CrashReportIntentService() {
        super("CrashReportIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CrashRecord record = intent == null ? null : (CrashRecord) intent.getParcelableExtra("crashIntent");
        // Without a started crash module (the host did not init the SDK in this process) there is
        // nothing to upload with.
        if (record == null || !PapmAppState.getInstance().isInitialized()) {
            return;
        }
        // startReportService hands the saved file's path in the record's process name.
        final File crashFile = new File(record.getProcessName());
        final JSONObject crashInfo = CrashProcessor.readCrashFile(crashFile);
        if (crashInfo == null || !UploadLimiter.canUploadTodayByDefault(1)) {
            return;
        }
        JSONObject content = crashInfo.optJSONObject("content");
        final String stackMd5 = content.optJSONObject("appBase").optJSONObject("otherData").optString("crashStackMd5");
        final long crashTime = content.optJSONObject("crashInfoBase").optLong("crashTime") * 1000;
        if (!UploadLimiter.canUpload(stackMd5, 1, crashTime)) {
            crashFile.delete();
            return;
        }
        QuickUploader.upload(crashInfo, new Reporter() {
            @Override
            public void onSuccess() {
                crashFile.delete();
                UploadLimiter.recordUpload(stackMd5, 1, crashTime);
            }

            @Override
            public void onFailure(int code, String response) {
            }
        }, record.isDebug(), record.isBackground());
    }
}
