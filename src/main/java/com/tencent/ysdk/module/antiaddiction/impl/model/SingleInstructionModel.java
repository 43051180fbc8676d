package com.tencent.ysdk.module.antiaddiction.impl.model;

import org.json.JSONObject;

/**
 * One anti-addiction instruction of the server: type (1 tip, 2 logout, 3 open url), texts, its rule
 * and the page to open.
 */
public class SingleInstructionModel {
    public final int type;
    public final String title;
    public final String msg;
    public final String ruleFamily;
    public final String ruleName;
    public final String url;

    public SingleInstructionModel(JSONObject json) {
        type = json.optInt("type");
        title = json.optString("title");
        msg = json.optString("msg");
        ruleFamily = json.optString("ruleFamily");
        ruleName = json.optString("ruleName");
        url = json.optString("url");
    }
}
