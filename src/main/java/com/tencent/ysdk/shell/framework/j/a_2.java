package com.tencent.ysdk.shell.framework.j;

/**
 * Told when it has been attached to a display (see b).
 */
public interface a_2 {
    void a();
}
