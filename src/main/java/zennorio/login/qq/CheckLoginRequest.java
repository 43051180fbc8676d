/*
 * Builds a signed POST to the CloudCheckLoginV2 command from a CGInfo. The constructor assembles
 * the JSON body, logs it with the pay token masked, and signs it; the overrides later supply the
 * URL, the auth headers and the reply handling. A parsed reply and an error both become a
 * PriteDorResponse for the listener given at construction.
 */
package zennorio.login.qq;

import app.fentelio.CGInfo;
import app.device.network.DeviceInfo2;
import app.model.sdk.core.common.util.CryptoUtil;
import app.model.sdk.core.common.util.JsonResponse;
import app.model.sdk.core.common.util.StringUtils;
import app.log.Logger2;
import pritedor.PriteDorModule;
import pritedor.PriteDorRet;

import android.util.Base64;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginRequest extends f {

    private String requestBody;
    private String requestTime;
    private String digest;
    private h listener;
    private String hostUserId;

    public CheckLoginRequest(CGInfo loginInfo, h listener) {
        super("");
        if (loginInfo != null) {
            try {
                Logger2.info("YSDK_CG_LOGIN", "cgInfo= " + loginInfo.toString());
                // Unix seconds as a string; it goes into both the signed text and the
                // Auth-Request-Time header.
                requestTime = String.valueOf(System.currentTimeMillis() / 1000);
                // The CGInfo source must be a JSON object; the fields put below are added to it or
                // overwrite keys of the same name.
                JSONObject jo = new JSONObject(loginInfo.getSource());
                jo.put("hostAppid", loginInfo.getHostAppid());
                hostUserId = loginInfo.getHostUserId();
                jo.put("hostUserID", hostUserId);
                jo.put("imei", DeviceInfo2.getQimei16());
                jo.put("channel", YSDKApi.getChannelId());
                jo.put("regchannel", YSDKApi.getRegisterChannelId());
                jo.put("platform", "yybcloudgame");
                jo.put("version", YSDKApi.getVersion());
                jo.put("openappid", d.k().n());
                jo.put("offerid", loginInfo.getOfferId());
                jo.put("loginMode", loginInfo.getLoginMode());
                jo.put("cloudPayToken", loginInfo.getPayToken());
                requestBody = jo.toString();
            } catch (JSONException e) {
                PriteDorRet result = new PriteDorRet();
                result.ret = -1;
                result.flag = 103101;
                result.msg = "request exception:" + e.toString() + ", loginInfo:" + loginInfo.getSource();
                PriteDorModule.reportPriteDorEvent(result, System.currentTimeMillis() / 1000);
                // On a parse failure, the failure is first reported with flag 103101, and then the
                // raw source is sent and signed unchanged.
                requestBody = loginInfo.getSource();
                Logger2.error("sandbox", e);
            }
        } else {
            // With no CGInfo the body is an empty string and requestTime is never assigned.
            requestBody = "";
        }
        Logger2.info("YSDK_FREE_LOGIN", "ZennoRioPritedorRequest>>" + maskPayToken(requestBody));
        Logger2.info("YSDK_CG_LOGIN", "ZennoRioPritedorRequest>>" + maskPayToken(requestBody));
        this.postBody = StringUtils.toUtf8(requestBody);
        // 签名内容：方法、路径、类型、密钥ID、请求时间、请求体，按行拼接
        String[] parts = new String[]{"POST", "/cmd/CloudCheckLoginV2", "json", "YOUR_SECRET_ID", requestTime, requestBody};

        String origin = StringUtils.join("\n", parts);

        String key = "YOUR_SIGNING_KEY";
        // The digest covers the exact string whose UTF-8 bytes were set as postBody above, so the
        // body must not change after this point.
        byte[] bytes = CryptoUtil.sign(StringUtils.toUtf8(origin), StringUtils.toUtf8(key));

        digest = Base64.encodeToString(bytes, Base64.NO_WRAP);
        this.listener = listener;
    }

    // 输出日志前隐藏云支付票据
    private static String maskPayToken(String body) {
        // Any parse failure, such as an empty or non-JSON body, yields an empty string, so the log
        // lines then show nothing after the prefix.
        try {
            JSONObject jo = new JSONObject(body);
            if (jo.has("cloudPayToken")) {
                jo.put("cloudPayToken", "***");
            }
            return jo.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected String d() {
        String hostUserExtra = "";
        try {
            // Any exception from b is swallowed, and the URL is then used with no suffix.
            hostUserExtra = b(ePlatform.QQ, hostUserId);
        } catch (Exception e) {
            //ignore
        }
        return CloudUrls.buildUrl("CloudCheckLoginV2") + hostUserExtra;
    }

    @Override
    protected void a(int httpCode, JsonResponse json) {
        // Success and failure are both wrapped as PriteDorResponse, so the listener gets one
        // either way.
        g rsp = new PriteDorResponse();
        rsp.a(httpCode, json);
        // With a null listener the response is built and then dropped.
        if (listener != null) {
            listener.a(rsp);
        }
    }

    @Override
    protected void a(int code, String errorMessage) {
        g rsp = new PriteDorResponse();
        rsp.a(code, errorMessage);
        if (listener != null) {
            listener.a(rsp);
        }
    }

    @Override
    public void a(HttpURLConnection connection) {
        super.a(connection);

        // The secret id and request time sent here must equal those in the signed parts. super.a
        // runs first, so these values replace any same-named headers it sets.
        connection.setRequestProperty("Content-Type", "json");
        connection.setRequestProperty("Auth-Secret-ID", "YOUR_SECRET_ID");
        connection.setRequestProperty("Auth-Secret-Digest", digest);
        connection.setRequestProperty("Auth-Request-Time", String.valueOf(requestTime));
    }
}
