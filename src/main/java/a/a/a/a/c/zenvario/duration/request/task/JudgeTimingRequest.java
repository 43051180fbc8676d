/*
 * Builds the query URL for the "/hope/judgeTiming" path from a ReportRequest. Every outcome,
 * whether a parsed JSON reply or a code with a message, becomes a JudgeTimingResponse handed to
 * the optional listener.
 */
package a.a.a.a.c.zenvario.duration.request.task;

import app.model.sdk.core.common.util.JsonResponse;
import sdk.core.internal.base.util.net.UrlEncoder;
import app.log.Logger2;
import a.a.a.a.c.zenvario.duration.request.params.ReportRequest;
import a.a.a.a.c.zenvario.duration.request.response.JudgeTimingResponse;

import com.tencent.ysdk.shell.framework.k.f;
import com.tencent.ysdk.shell.framework.k.g;
import com.tencent.ysdk.shell.framework.k.h;

/**
 * 查询游戏时长请求
 */
public class JudgeTimingRequest extends f {

    private ReportRequest params;
    private h listener;

    public JudgeTimingRequest(ReportRequest params, h listener) {
        super("/hope/judgeTiming");
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected void a(int code, JsonResponse jsonResponse) {
        // Both outcome overrides build a fresh response, fill it through retData.a with what they
        // received and forward it; with a null listener the result is dropped.
        g retData = new JudgeTimingResponse();
        retData.a(code, jsonResponse);
        if (null != listener) {
            listener.a(retData);
        }
    }

    @Override
    protected void a(int code, String msg) {
        g retData = new JudgeTimingResponse();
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
        StringBuilder requestItems = new StringBuilder();
        // The token goes out under the name "context" and every value is URL-encoded. For scene
        // 12, duration 300 and status 1 the rest reads
        // "&factType=12&duration=300&visitor_switch=1".
        requestItems.append("?").append("context").append("=")
                .append(UrlEncoder.encode(params.token)).append("&");

        requestItems.append("factType").append("=")
                .append(UrlEncoder.encode(String.valueOf(params.scene))).append("&");

        requestItems.append("duration").append("=")
                .append(UrlEncoder.encode(String.valueOf(params.duration))).append("&");

        requestItems.append("visitor_switch").append("=")
                .append(UrlEncoder.encode(String.valueOf(params.status)));

        String commonUrl;
        try {
            commonUrl = b(params.platform, params.userId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logDoctor("YSDK_DOCTOR","获取URL通用参数异常");
            // If b throws, an empty string is returned in place of a URL, without the a() prefix.
            return "";
        }
        Logger2.logDebug(requestItems.toString());
        // The string from b(platform, userId) follows visitor_switch as is, and the value of a()
        // is put in front of the whole query.
        return a() + requestItems.append(commonUrl).toString();
    }

}
