/*
 * Holds the decoded reply of the guest verify login request. b(body) first passes the body to
 * super.a, then fills the public fields through parseResponse when errorCode is 0. judgeLoginData
 * and visitorLoginData are kept as JSON objects and exposed through getters.
 */
package guest.login;

import app.log.Logger2;
import app.model.sdk.core.common.util.JsonResponse;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONObject;

public class GuestLoginResponse extends g {

    /**
     * These defaults remain when the reply is an error or a read fails.
     */
    public int first = 0;
    public String msg = "";
    public String openId = "";
    public String openKey = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";
    private JSONObject judgeLoginData;
    private JSONObject visitorLoginData;

    /**
     * Reads run in order; if one throws, parsing stops there, fields already read keep their
     * values and later ones keep their defaults.
     */
    private void parseResponse(JsonResponse body) {
        try {
            first = body.getInt("first");
            msg = body.getString("msg");
            openId = body.getString("openid");
            openKey = body.getString("openkey");
            pf = body.getString("pf");
            pfKey = body.getString("pfKey");
            regChannel = body.getString("regChannel");
            if (body.has("judgeLoginData")) {
                String data = body.getString("judgeLoginData");
                // An empty value or the literal text "null" leaves the object null, so
                // getJudgeLoginData returns null.
                if (!TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data)) {
                    judgeLoginData = new JSONObject(data);
                }
            }
            if (body.has("visitorLoginData")) {
                String visitorLoginDataStr = body.optString("visitorLoginData");
                if (!TextUtils.isEmpty(visitorLoginDataStr) && !"null".equalsIgnoreCase(visitorLoginDataStr)) {
                    visitorLoginData = new JSONObject(visitorLoginDataStr);
                }
            }
            if (d.k().s()) {
                Logger2.debug("YSDK_RSP", "parseQQUserCheckSuccRespones: " + body.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(JsonResponse body) {
        super.a(body);
        // Fields are parsed only when errorCode is 0; otherwise the body is logged and every field keeps
        // its default.
        if (errorCode == 0) {
            parseResponse(body);
        } else {
            Logger2.warn("YSDK_USER_GUEST", body.toString());
        }
    }

    /**
     * Null unless the reply carried a usable judgeLoginData.
     */
    public JSONObject getJudgeLoginData() {
        return judgeLoginData;
    }

    public JSONObject getVisitorLoginData() {
        return visitorLoginData;
    }
}
