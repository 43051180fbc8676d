/*
 * Builds a caton report: the common report with an empty catonInfoBase object, plus the given
 * thread array under threadBases.
 */
package com.valdanor.report;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatonReportPayload extends ReportPayload implements Serializable {

    public static JSONObject buildCatonReport(String id, JSONObject appInfo, JSONObject deviceInfo, JSONObject crashInfo, JSONArray jsonArray) {
        JSONObject jsonObject = buildReport(id, appInfo, deviceInfo, crashInfo, new JSONObject());
        try {
            jsonObject.put("threadBases", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
