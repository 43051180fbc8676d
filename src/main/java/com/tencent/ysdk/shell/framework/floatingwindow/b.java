package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * An anti-addiction notice to show over an activity as a floating window.
 */
public class b {
    public final Activity activity;
    public final AntiAddictRet ret;

    public b(Activity activity, AntiAddictRet ret) {
        this.activity = activity;
        this.ret = ret;
    }

    @Override
    public String toString() {
        return "anti-addiction notice " + (ret == null ? null : ret.title) + " over " + activity;
    }
}
