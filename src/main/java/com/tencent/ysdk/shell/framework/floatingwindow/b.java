package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import a.a.a.a.c.zenvario.AntiAddictManager;

/**
 * An anti-addiction notice to show over an activity as a floating window (type 4).
 */
public class b extends d {
    public final Activity activity;
    public final AntiAddictRet ret;

    public b(Activity activity, AntiAddictRet ret) {
        this.activity = activity;
        this.ret = ret;
    }

    @Override
    public int a() {
        return 4;
    }

    /**
     * Shows the notice's title and content with a button that closes it; once closed, the next
     * instruction may be shown.
     */
    @Override
    public void b() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(ret.title).setMessage(ret.content)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> AntiAddictManager.getInstance().setDialogShown(false)).show();
    }

    @Override
    public String toString() {
        return "anti-addiction notice " + (ret == null ? null : ret.title) + " over " + activity;
    }
}
