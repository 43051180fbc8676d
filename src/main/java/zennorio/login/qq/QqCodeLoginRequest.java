/*
 * Builds a signed POST to the QQCodeLogin command, sending the app id and the CGInfo proxy code
 * with the same signing scheme and auth headers as CheckLoginRequest. The constructor fixes the
 * body, request time and digest; d supplies the URL, and each outcome is wrapped as a
 * QqCodeLoginResponse for the listener.
 */
package zennorio.login.qq;

import app.fentelio.CGInfo;
import app.model.sdk.core.common.util.CryptoUtil;
import app.model.sdk.core.common.util.JsonResponse;
import app.model.sdk.core.common.util.StringUtils;
import app.log.Logger2;

import android.util.Base64;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class QqCodeLoginRequest extends f {

    private CGInfo loginInfo;

    private String requestTime;
    private String digest;
    private h listener;

    public QqCodeLoginRequest(CGInfo loginInfo, h listener) {
        super("");
        this.requestTime = String.valueOf(System.currentTimeMillis() / 1000);
        this.loginInfo = loginInfo;
        JSONObject jo = new JSONObject();
        // Any exception while filling is logged, and the body keeps whichever of appID and
        // loginCode were put before it, so a null loginInfo yields a body with appID only.
        try {
            jo.put("appID", d.k().n());
            jo.put("loginCode", loginInfo.getProxyCode());
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "create qq authCode login params fail." + e.getMessage());
        }
        String requestBody = jo.toString();
        this.postBody = StringUtils.toUtf8(requestBody);
        // 签名内容：方法、路径、类型、密钥ID、请求时间、请求体，按行拼接
        String[] parts = new String[]{"POST", "/cmd/QQCodeLogin", "json", "YOUR_SECRET_ID", requestTime, requestBody};

        String origin = StringUtils.join("\n", parts);

        String key = "YOUR_SIGNING_KEY";
        // Signed over the same requestBody string that became postBody, so a later change to the
        // body would not match the digest.
        byte[] bytes = CryptoUtil.sign(StringUtils.toUtf8(origin), StringUtils.toUtf8(key));

        digest = Base64.encodeToString(bytes, Base64.NO_WRAP);
        this.listener = listener;
    }


    @Override
    protected String d() {
        String hostUserExtra = "";
        try {
            // Unlike CheckLoginRequest, the platform comes from loginInfo; a failure here is
            // logged and no suffix is added.
            hostUserExtra = b(loginInfo.getPlatform(), loginInfo.getHostUserId());
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "build qqCodeLogin url fail." + e.getMessage());
        }
        return CloudUrls.buildUrl("QQCodeLogin") + hostUserExtra;
    }

    @Override
    protected void a(int httpCode, JsonResponse json) {
        g rsp = new QqCodeLoginResponse();
        rsp.a(httpCode, json);
        if (listener != null) {
            listener.a(rsp);
        }
    }

    @Override
    protected void a(int code, String errorMessage) {
        g rsp = new QqCodeLoginResponse();
        rsp.a(code, errorMessage);
        if (listener != null) {
            listener.a(rsp);
        }
    }

    @Override
    public void a(HttpURLConnection connection) {
        super.a(connection);

        // These headers repeat the secret id and the requestTime that were included in the signed
        // parts.
        connection.setRequestProperty("Content-Type", "json");
        connection.setRequestProperty("Auth-Secret-ID", "YOUR_SECRET_ID");
        connection.setRequestProperty("Auth-Secret-Digest", digest);
        connection.setRequestProperty("Auth-Request-Time", String.valueOf(requestTime));
    }
}
