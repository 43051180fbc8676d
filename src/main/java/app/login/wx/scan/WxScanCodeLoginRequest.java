/*
 * Describes the call to /auth/wx_scan_code_login, marked as a login request, whose query carries
 * openappid, scope and noncestr. One completion override takes a JSON response and the other takes
 * an error message. Both wrap the outcome in a new WxScanCodeLoginResponse and hand it to the
 * listener, so the listener sees one response type either way.
 */
package app.login.wx.scan;

import app.model.sdk.core.common.util.JsonResponse;
import com.tencent.ysdk.libware.file.Logger;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

import java.net.URLEncoder;

public class WxScanCodeLoginRequest extends f {
    private h listener;
    String openAppId;
    String scope;
    String nonceStr;

    public WxScanCodeLoginRequest(String appId,
                                  String openAppId,
                                  String scope,
                                  String nonceStr,
                                  String timestamp,
                                  h listener) {
        super("/auth/wx_scan_code_login");
        // The appId argument and timestamp are not stored, so they never reach the query.
        this.openAppId = openAppId;
        this.scope = scope;
        this.nonceStr = nonceStr;
        this.listener = listener;

        this.isLoginRequest = true;
    }

    @Override
    protected void a(int retCode, JsonResponse jsonResponse) {
        g scanCodeLoginResponse = new WxScanCodeLoginResponse();
        scanCodeLoginResponse.a(retCode, jsonResponse);
        // With a null listener, the response is built and then dropped.
        if (this.listener != null) {
            this.listener.a(scanCodeLoginResponse);
        }
    }

    @Override
    protected void a(int errorCode, String msg) {
        g scanCodeLoginResponse = new WxScanCodeLoginResponse();
        scanCodeLoginResponse.a(errorCode, msg);
        if (this.listener != null) {
            this.listener.a(scanCodeLoginResponse);
        }
    }

    /**
     * 获取带通用参数的url链接
     *
     * @return url链接
     */
    @Override
    protected String d() {
        try {
            StringBuilder sbParam = new StringBuilder();

            // The query has the shape ?openappid=X&scope=S&noncestr=N. The string from
            // b(ePlatform.WX, "") follows it directly, and the string from a() is put in front.
            sbParam.append("?");
            sbParam.append("openappid");
            sbParam.append("=");
            sbParam.append(this.openAppId);
            sbParam.append("&");
            sbParam.append("scope");
            sbParam.append("=");
            // Only scope is URL-encoded: its commas become %2C, giving
            // snsapi_userinfo%2Csnsapi_friend%2Csnsapi_message.
            sbParam.append(URLEncoder.encode(this.scope, "UTF-8"));
            sbParam.append("&");
            sbParam.append("noncestr");
            sbParam.append("=");
            // nonceStr is appended as it is; digits and a leading minus need no encoding.
            sbParam.append(this.nonceStr);
            Logger.debug(sbParam.toString());
            String platParams = b(ePlatform.WX, "");
            String baseUrl = a();

            return baseUrl + sbParam.append(platParams).toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

    }
}
