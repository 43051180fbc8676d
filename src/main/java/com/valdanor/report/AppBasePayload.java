/*
 * Builds the appBase JSON section of a report from the given fields plus two flags read from
 * PapmAppState's environment.
 */
package com.valdanor.report;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.valdanor.core.PapmAppState;

public class AppBasePayload implements Serializable {

    /**
     * Android's JSONObject drops a key whose value is null, so null arguments are simply absent. A
     * JSONException is printed and the object built so far is returned.
     */
    public static JSONObject buildAppInfo(String bundleId, String platform, String version, String buildNo, String channel, String internalNo, String subType, String userId, String appId, String appKey, JSONObject otherData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bundleId", bundleId);
            jsonObject.put("platform", platform);
            jsonObject.put("version", version);
            jsonObject.put("buildNo", buildNo);
            jsonObject.put("channel", channel);
            jsonObject.put("internalNo", internalNo);
            jsonObject.put("subType", subType);
            jsonObject.put("userId", userId);
            jsonObject.put("appId", appId);
            jsonObject.put("appKey", appKey);
            jsonObject.put("otherData", otherData);
            // pullLiveSign is the negation of isPullLive, so it is true when pull-live is off.
            jsonObject.put("pullLiveSign", !PapmAppState.getInstance().getEnvironment().isPullLive());
            jsonObject.put("userActionSign",PapmAppState.getInstance().getEnvironment().getUserActionSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
