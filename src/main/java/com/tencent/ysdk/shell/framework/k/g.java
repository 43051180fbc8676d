package com.tencent.ysdk.shell.framework.k;

import app.model.sdk.core.common.util.JsonResponse;

/**
 * A response of the SDK's server: {"ret": 0 on success, "flag": the server's code, "msg": text}.
 * a and a_5 both hold ret; b the flag; c the message. Subclasses read their fields in b(JsonResponse).
 */
public abstract class g {
    public int a;
    public int a_5;
    public int b;
    public String c = "";

    /** The server's answer. */
    public void a(int httpCode, JsonResponse json) {
        b(json);
        if (a_5 == 0) {
            a_5 = a;
        }
        a = a_5;
    }

    /** No usable answer: ret is the HTTP status or -1. */
    public void a(int code, String error) {
        a = a_5 = code == 0 ? -1 : code;
        b = a;
        c = error;
    }

    /** Reads ret, flag and msg. */
    public void a(JsonResponse json) {
        a = a_5 = json.optInt("ret", -1);
        b = json.optInt("flag", 0);
        c = json.optString("msg");
    }

    public abstract void b(JsonResponse json);
}
