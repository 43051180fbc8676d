/*
 * Builds the JSON for one thread (its number, stack count, name, crashed flag and stack array) and
 * returns whatever was filled if a JSONException occurs.
 */
package com.valdanor.report;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadInfoPayload {

    /**
     * stackCount is stored as given and is not checked against the length of the array.
     */
    public static JSONObject buildThreadInfo(long threadNo, int stackCount, String threadName, boolean crashed, JSONArray jsonArray) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("threadNo", threadNo);
            jsonObject.put("stackCount", stackCount);
            jsonObject.put("threadName", threadName);
            jsonObject.put("crashed", crashed);
            jsonObject.put("stacks", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
