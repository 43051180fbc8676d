package com.tencent.ysdk.shell.framework.web.browser;

/**
 * Makes the controller of a web view.
 */
public class f {
    /** type: 1 a floating window's page. */
    public static e a(int type, FloatWindowWebView view) {
        return new e(view);
    }
}
