package com.tencent.ysdk.shell.framework.j;

/**
 * A display that takes a listener (a j.a_2).
 */
public interface b {
    void a(Object listener);
}
