/*
 * Parses the host's text once in the constructor, which throws JSONException on malformed input,
 * and keeps both the raw text and the parsed object. Each getter reads one field with optInt or
 * optString, so a missing field gives 0 or "" rather than an error.
 */
package app.fentelio;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login data a cloud-game host hands over, as a JSON object text (source).
 */
public class CGInfo {
    private final String source;
    private final JSONObject json;

    public CGInfo(String source) throws JSONException {
        this.source = source;
        this.json = new JSONObject(source);
    }

    /** A host's data is usable when it names a platform. */
    public static boolean isUsable(CGInfo info) {
        // Null info is rejected, as is a platform number that getEnum maps to ePlatform.None; a
        // missing platform field is read as 0.
        return info != null && info.getPlatform() != ePlatform.None;
    }

    public String getSource() {
        return source;
    }

    public ePlatform getPlatform() {
        return ePlatform.getEnum(json.optInt("platform"));
    }

    public int getLoginMode() {
        return json.optInt("loginMode");
    }

    public String getCloudUserId() {
        return json.optString("cloudUserId");
    }

    public String getCloudUserToken() {
        return json.optString("cloudUserToken");
    }

    public String getPayToken() {
        return json.optString("payToken");
    }

    public String getRefreshToken() {
        return json.optString("refreshToken");
    }

    public String getProxyCode() {
        return json.optString("proxyCode");
    }

    public String getHostAppid() {
        return json.optString("hostAppid");
    }

    public String getHostUserId() {
        return json.optString("hostUserId");
    }

    public String getOfferId() {
        return json.optString("offerId");
    }
}
