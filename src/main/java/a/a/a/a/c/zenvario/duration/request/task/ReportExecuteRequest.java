/*
 * Builds the query URL for "/hope/reportExecute" from a JudgeRequest. Both outcome overrides are
 * empty and there is no listener, so the reply and any failure are discarded.
 */
package a.a.a.a.c.zenvario.duration.request.task;

import app.model.sdk.core.common.util.JsonResponse;
import sdk.core.internal.base.util.net.UrlEncoder;
import app.log.Logger2;
import a.a.a.a.c.zenvario.duration.request.params.JudgeRequest;

import com.tencent.ysdk.shell.framework.k.f;

/**
 * 上报防沉迷执行情况
 */
public class ReportExecuteRequest extends f {

    private JudgeRequest params;

    public ReportExecuteRequest(JudgeRequest params) {
        super("/hope/reportExecute");
        this.params = params;
    }


    @Override
    protected void a(int code, JsonResponse jsonResponse) {

    }

    @Override
    protected void a(int code, String msg) {

    }

    @Override
    protected String d() {
        StringBuilder specialURL = new StringBuilder();
        // Query names differ from field names: ruleName carries params.token, instrTraceId carries
        // params.context and execTime carries params.duration, each URL-encoded.
        specialURL.append("?").append("ruleName")
                .append("=").append(UrlEncoder.encode(params.token)).append("&");
        specialURL.append("instrTraceId").
                append("=").append(UrlEncoder.encode(params.context)).append("&");
        specialURL.append("execTime")
                .append("=").append(UrlEncoder.encode(String.valueOf(params.duration)));
        String commonUrl;
        try {
            commonUrl = b(params.platform, params.userId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logDoctor("YSDK_DOCTOR","获取URL通用参数异常");
            // When b throws, the stack trace is printed, a diagnostic line is logged and an empty
            // string is returned.
            return "";
        }
        return a() + specialURL.append(commonUrl).toString();
    }
}
