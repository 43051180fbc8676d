package com.tencent.ysdk.shell.framework.k;

/**
 * Receives the response object that a request builds from the server's answer.
 */
public interface h {
    void a(Object response);
}
