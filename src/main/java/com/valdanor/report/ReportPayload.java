/*
 * Assembles the top-level report object, which holds an id and the appBase, deviceInfo,
 * crashInfoBase and catonInfoBase sections; CatonReportPayload builds on it.
 */
package com.valdanor.report;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPayload {

    public static JSONObject buildReport(String id, JSONObject appInfo, JSONObject deviceInfo, JSONObject crashInfo, JSONObject catonInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("appBase", appInfo);
            jsonObject.put("deviceInfo", deviceInfo);
            jsonObject.put("crashInfoBase", crashInfo);
            jsonObject.put("catonInfoBase", catonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }
}
