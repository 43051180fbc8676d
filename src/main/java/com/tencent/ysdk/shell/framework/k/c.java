package com.tencent.ysdk.shell.framework.k;

/**
 * Receives a request's raw HTTP answer instead of its parsed JSON (see f.rawCallback).
 */
public abstract class c {
    /** No answer: code -1 and the error. */
    public abstract void a(int code, String error);

    /** The HTTP status and the body as text. */
    public abstract void b(int httpCode, String body);
}
