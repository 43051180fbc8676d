package com.tencent.ysdk.shell.framework.o.c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.ysdk.shell.framework.web.browser.e;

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

    /** The same, with a title and a listener told once the page is opened. */
    public static void a(Context context, String url, String title, int type, HashMap extra, e.b listener) {
        a(context, url, extra, type);
        if (listener != null) {
            listener.a();
        }
    }
}
