/*
 * Parses the visitor-login JSON object into public fields. They are filled only when
 * "visitorSwitch" is present; otherwise both int fields stay -1 and the strings stay null.
 * judgeLoginData arrives as a JSON string and is parsed into a nested LoginJudgeModel.
 */
package app.zenvario.model;

import android.text.TextUtils;

import com.tencent.ysdk.libware.file.Logger;

import org.json.JSONObject;

public class VisitorLoginModel {
    public LoginJudgeModel judgeLoginData;
    public String visitorLoginConfirmUrl;
    public int visitorLoginState = -1;
    public String visitorLoginUrl;
    public String visitorGuideUrl;
    public int visitorSwitch = -1;

    public VisitorLoginModel(JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                if (jSONObject.has("visitorSwitch")) {
                    this.visitorSwitch = jSONObject.optInt("visitorSwitch");
                    if (jSONObject.has("visitorLoginUrl")) {
                        this.visitorLoginUrl = jSONObject.optString("visitorLoginUrl");
                    }
                    if (jSONObject.has("visitorLoginState")) {
                        this.visitorLoginState = jSONObject.optInt("visitorLoginState");
                    }
                    if (jSONObject.has("visitorLoginConfirmUrl")) {
                        this.visitorLoginConfirmUrl = jSONObject.optString("visitorLoginConfirmUrl");
                    }
                    if (jSONObject.has("judgeLoginData")) {
                        String optString = jSONObject.optString("judgeLoginData");
                        // An empty string leaves judgeLoginData null; text that is not a JSON
                        // object makes new JSONObject throw, which the catch below logs, keeping
                        // the fields already set.
                        if (!TextUtils.isEmpty(optString)) {
                            this.judgeLoginData = new LoginJudgeModel(new JSONObject(optString));
                        }
                    }
                }
            } catch (Throwable e) {
                Logger.e("VisitorLoginModel parse json error");
            }
        }
    }
}
