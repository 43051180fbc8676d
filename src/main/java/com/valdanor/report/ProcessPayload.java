/*
 * Builds the crashInfoBase JSON of a crash report from twenty process, time, device and log
 * values. Each value is stored under a key named like its parameter.
 */
package com.valdanor.report;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessPayload {

    /**
     * The crash's process and time (crashInfoBase). Times are in seconds.
     */
    public static JSONObject buildProcessInfo(String processName, long crashTime, long reportTime, int batteryLevel,
                                              long memoryUsage, float dataStorageSize, boolean debuggable,
                                              String simpleProcessName, String liveTime, String crashThread, long appSize,
                                              String crashType, String exceptionName, boolean nativeCrash,
                                              String exceptionInfo, String sdkPackage, String manufacturer,
                                              String pageLog, String logcat, String extraLog) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("processName", processName);
            // Seconds: CrashReportIntentService reads this back and multiplies by 1000, so a value
            // in milliseconds would be scaled a second time.
            jsonObject.put("crashTime", crashTime);
            jsonObject.put("reportTime", reportTime);
            jsonObject.put("batteryLevel", batteryLevel);
            jsonObject.put("memoryUsage", memoryUsage);
            // A long byte count is rounded to float precision here, e.g. 123456789 is stored as
            // 123456792.
            jsonObject.put("dataStorageSize", dataStorageSize);
            jsonObject.put("debuggable", debuggable);
            jsonObject.put("simpleProcessName", simpleProcessName);
            jsonObject.put("liveTime", liveTime);
            jsonObject.put("crashThread", crashThread);
            jsonObject.put("appSize", appSize);
            jsonObject.put("crashType", crashType);
            jsonObject.put("exceptionName", exceptionName);
            jsonObject.put("nativeCrash", nativeCrash);
            jsonObject.put("exceptionInfo", exceptionInfo);
            jsonObject.put("sdkPackage", sdkPackage);
            jsonObject.put("manufacturer", manufacturer);
            // Log texts are stored whole as strings; a null one leaves its key out.
            jsonObject.put("pageLog", pageLog);
            jsonObject.put("logcat", logcat);
            jsonObject.put("extraLog", extraLog);
        } catch (JSONException e) {
            // Reached on a NaN or infinite dataStorageSize; keys after it are missing and the
            // partial object is returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
