package com.tencent.ysdk.shell.framework.k;

import app.model.sdk.core.common.util.JsonResponse;

/**
 * A response of the SDK's server: {"ret": 0 on success, "flag": the server's code, "msg": text}.
 * ret and errorCode both hold "ret", flag "flag" and message "msg". Subclasses read their fields in b(JsonResponse).
 */
public abstract class g {
    public int ret;
    public int errorCode;
    public int flag;
    public String message = "";

    /** The server's answer. */
    public void a(int httpCode, JsonResponse json) {
        b(json);
        if (errorCode == 0) {
            errorCode = ret;
        }
        ret = errorCode;
    }

    /** No usable answer: ret is the HTTP status or -1. */
    public void a(int code, String error) {
        ret = errorCode = code == 0 ? -1 : code;
        flag = ret;
        message = error;
    }

    /** Reads ret, flag and msg. */
    public void a(JsonResponse json) {
        ret = errorCode = json.optInt("ret", -1);
        flag = json.optInt("flag", 0);
        message = json.optString("msg");
    }

    public abstract void b(JsonResponse json);
}
