package com.valdanor.report;

import org.json.JSONException;
import org.json.JSONObject;

public class StackFramePayload {

    /**
     * One frame of a thread's stack: its text, the library it is in ("" for Java) and its index.
     */
    public static JSONObject buildStackFrame(String line, String lib, int index) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("index", index);
            jsonObject.put("line", line);
            jsonObject.put("lib", lib);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
