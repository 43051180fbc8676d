package com.tencent.ysdk.shell.framework.o.c;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;
import com.tencent.ysdk.shell.framework.web.browser.e;
import com.tencent.ysdk.shell.framework.web.browser.f;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a web page for the user, the extra values added to its query.
 */
public class a_2 {
    public static void a(Context context, String url, HashMap extra, int type) {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (extra != null) {
            for (Object entry : extra.entrySet()) {
                Map.Entry pair = (Map.Entry) entry;
                uri.appendQueryParameter(String.valueOf(pair.getKey()), String.valueOf(pair.getValue()));
            }
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens the page in a window over the activity (from any other context, in the browser as
     * above). extra's webview_portrait_width/height and webview_landscape_width/height give the
     * window's size in percent of the screen; webview_outer_close "true" lets a touch outside
     * close it. The listener hears a() when the page is loaded, b() when it is shown and a(0) when
     * the window is closed.
     */
    public static void a(Context context, String url, String title, int type, HashMap extra, final e.b listener) {
        if (!(context instanceof Activity)) {
            a(context, url, extra, type);
            if (listener != null) {
                listener.a();
            }
            return;
        }
        final FloatWindowWebView view = new FloatWindowWebView(context, null);
        e page = f.a(1, view);
        page.a(true);
        page.a(listener);
        Dialog window = new Dialog(context);
        if (title == null) {
            window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            window.setTitle(title);
        }
        window.setContentView(view);
        window.setCanceledOnTouchOutside(extra != null && "true".equals(extra.get("webview_outer_close")));
        window.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.k();
                if (listener != null) {
                    listener.a(0);
                }
            }
        });
        window.show();
        String side = d.k().h().a() == 2 ? "landscape" : "portrait";
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        window.getWindow().setLayout(size(extra, "webview_" + side + "_width", screen.widthPixels),
                size(extra, "webview_" + side + "_height", screen.heightPixels));
        page.a(url);
    }

    private static int size(HashMap extra, String key, int screen) {
        Object percent = extra == null ? null : extra.get(key);
        return percent == null ? ViewGroup.LayoutParams.MATCH_PARENT : screen * Integer.parseInt(String.valueOf(percent)) / 100;
    }
}
