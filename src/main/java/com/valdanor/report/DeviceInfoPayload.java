/*
 * Packs the device facts of a crash report into one flat JSONObject, with keys named like the
 * parameters.
 */
package com.valdanor.report;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoPayload {

    public static JSONObject buildDeviceInfo(String deviceId, String sdkVersion, String brand, String model, String display,
                                             String cpuAbi, String osVersion, boolean debug, String country, float externalStorageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null string value leaves its key out, because put with null removes the mapping.
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkVersion", sdkVersion);
            jsonObject.put("brand", brand);
            jsonObject.put("model", model);
            jsonObject.put("display", display);
            jsonObject.put("cpuAbi", cpuAbi);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("debug", debug);
            jsonObject.put("country", country);
            // The float widens to double; NaN or infinity makes put throw.
            jsonObject.put("externalStorageSize", externalStorageSize);
        } catch (JSONException e) {
            // After an exception the remaining keys are skipped and the partly filled object is
            // still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
