package app.login.wx.scan;

import app.model.sdk.core.common.util.JsonResponse;
import com.tencent.ysdk.libware.file.Logger;

import com.tencent.ysdk.shell.framework.k.g;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are filled only when errorCode is 0 or flag is 1200, and otherwise stay null.
 */
public class WxScanCodeLoginResponse extends g {
    public String appId;
    public String openAppId;
    public String scope;
    public String nonceStr;
    public String timestamp;
    public String signature;

    private void parseResponse(JSONObject jsonObject) {
        Logger.d("YSDK_USER_WX", "parseWXScanLoginResponse");
        try {
            // getString throws on the first missing key. Fields read before it keep their values,
            // and later ones stay null.
            appId = jsonObject.getString("appid");
            openAppId = jsonObject.getString("openappid");
            scope = jsonObject.getString("scope");
            nonceStr = jsonObject.getString("noncestr");
            timestamp = jsonObject.getString("timestamp");
            signature = jsonObject.getString("signature");

        } catch (JSONException e) {
            Logger.e("YSDK_USER_WX", "JSONException : " + jsonObject.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void b(JsonResponse jsonResponse) {
        // The base call runs first; errorCode and flag are read only after it.
        super.a(jsonResponse);
        if (this.errorCode == 0) {
            parseResponse(jsonResponse);
        } else {
            if (1200 == this.flag) {
                // Code 1200 still fills the fields, but WxQrCodeRequester checks only errorCode, so the
                // caller gets onFail.
                parseResponse(jsonResponse);
                Logger.w("YSDK_USER_WX", "User_NotRegisterRealName");
            } else {
                Logger.w("YSDK_USER_WX", jsonResponse.toString());
            }
        }
    }

    @Override
    public String toString() {
        // Includes nonce and signature, and WxQrCodeRequester logs this string.
        return "WXUserScanForloginResponse{" +
                "appid='" + appId + '\'' +
                ", openappid='" + openAppId + '\'' +
                ", scope='" + scope + '\'' +
                ", noncestr='" + nonceStr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
