/*
 * Builds the query URL for "/hope/queryCertification" from a login type, numeric platform, open id
 * and token. Each reply or failure is wrapped in a CertificationResponse for the optional
 * listener.
 */
package a.a.a.a.c.zenvario.duration.request.task;

import app.model.sdk.core.common.util.JsonResponse;
import sdk.core.internal.base.util.net.UrlEncoder;
import app.log.Logger2;
import a.a.a.a.c.zenvario.duration.request.response.CertificationResponse;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

/**
 * 防沉迷查询认证
 */
public class QueryCertificationRequest extends f {

    private int loginType;
    private int platform;
    private String openId;
    private String token;
    private h listener;

    public QueryCertificationRequest(int loginType, int platform, String openId, String token, h listener) {
        super("/hope/queryCertification");
        this.loginType = loginType;
        this.platform = platform;
        this.openId = openId;
        this.token = token;
        this.listener = listener;
    }

    @Override
    protected void a(int code, JsonResponse jsonResponse) {
        // As on the failure path below, a null listener leaves the response unused.
        g retData = new CertificationResponse();
        retData.a(code, jsonResponse);
        if (null != listener) {
            listener.a(retData);
        }
    }

    @Override
    protected void a(int code, String msg) {
        g retData = new CertificationResponse();
        retData.a(code, msg);
        if (null != listener) {
            listener.a(retData);
        }
    }

    @Override
    protected String d() {
        /***
         * 拼接请求参数，并在url里添加通用参数
         */
        StringBuilder uniqueParams = new StringBuilder();
        // The token travels as atk and is URL-encoded, while loginType is appended as a plain
        // integer, so a login type of 2 gives "loginType=2".
        uniqueParams.append("&").append("atk")
                .append("=").append(UrlEncoder.encode(token)).append("&");

        uniqueParams.append("loginType")
                .append("=").append(loginType);

        // Only the login type is logged, and only when this check returns true.
        if(d.k().s()){
            // token不写入日志
            Logger2.logDebug("loginType=" + loginType);
        }

        String commonUrl;
        try {
            // The int platform is converted with ePlatform.getEnum before b is called.
            commonUrl = b(ePlatform.getEnum(platform), openId);
        } catch (Exception e) {
            Logger2.logDoctor("YSDK_DOCTOR","获取URL通用参数异常");
            // Here the exception is not printed, unlike in the other two requests; an empty string
            // is returned instead of a URL.
            return "";
        }
        return a() + "?" + uniqueParams.append(commonUrl).toString();
    }

}
