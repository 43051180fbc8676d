package com.tencent.ysdk.shell.framework.floatingwindow;

/**
 * A floating window of the SDK that c shows: a() its type (1 icon, 2 message box, 3 ad), b() puts
 * it on screen.
 */
public abstract class d {
    public abstract int a();

    /** Shows the window; run by c on the main thread. */
    public void b() {
    }
}
