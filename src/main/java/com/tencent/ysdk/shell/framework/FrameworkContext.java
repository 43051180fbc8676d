/*
 * A singleton that forwards each getter to the framework context d. Nothing is cached, so every
 * call reflects d's state at that moment.
 */
package com.tencent.ysdk.shell.framework;

import android.content.Context;

/**
 * The framework context under readable names; answers from d.
 */
public class FrameworkContext {
    private static final FrameworkContext instance = new FrameworkContext();

    public static FrameworkContext getInstance() {
        return instance;
    }

    /**
     * Returns null until d.start has stored the application context.
     */
    public Context getContext() {
        return d.k().e();
    }

    public String getVersion() {
        return d.k().p();
    }

    public String getChannel() {
        return d.k().f();
    }

    public String getQqAppId() {
        return d.k().n();
    }

    /**
     * The value comes from the configuration key wx_app_id, or "" when that key is unset.
     */
    public String getWxAppId() {
        return d.k().q();
    }

    public String getPayAppId() {
        return d.k().l();
    }
}
