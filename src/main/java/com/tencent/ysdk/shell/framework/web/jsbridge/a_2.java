package com.tencent.ysdk.shell.framework.web.jsbridge;

/**
 * Answers a web page's JavaScript call: the callback's name, its index, the request id and the
 * JSON result.
 */
public interface a_2 {
    void a(String callbackName, int index, String requestId, String json);
}
