/*
 * Caches the device OAID in memory and in PrefsStore under identifier_oaid, and falls back to one
 * blocking fetch through OaidManager. init registers a callback that persists any value the
 * fetcher delivers later.
 */
package com.valdanor.oaid;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.valdanor.util.PrefsStore;
import com.valdanor.supplier.OaidCallback;

public class OaidProvider {

    private static volatile OaidProvider instance;

    private OaidProvider() {
    }

    public static OaidProvider getInstance() {
        if (instance == null) {
            synchronized (OaidProvider.class) {
                if (instance == null) {
                    instance = new OaidProvider();
                }
            }
        }
        return instance;
    }

    private void saveOaid(String oaid) {
        // Null or empty values are never written, so a stored value is only ever replaced by
        // another non-empty one.
        if (TextUtils.isEmpty(oaid))return;
        PrefsStore.getInstance().putString("identifier_oaid", oaid);
    }

    public void init(Context ctx) {
        OaidManager.getInstance().init(ctx, new OaidCallback() {
            @Override
            public void onOaidReceived(String s) {
                saveOaid(s);
            }
        });
    }

    private volatile String oaid;

    /**
     * 获取oaid。
     * 注意：只能在子线程调用。
     */
    public String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        oaid = PrefsStore.getInstance().getString("identifier_oaid", "");
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        // Only the first call made off the main thread that finds no cached value fetches.
        // allowFetch is cleared before the fetch, so later calls return the empty string even if
        // that fetch got nothing. Main-thread calls never block and get the empty string.
        if (allowFetch &&  Looper.getMainLooper() != Looper.myLooper()) {
            allowFetch = false;
            oaid = OaidManager.getInstance().getOaidSync();
            if (!TextUtils.isEmpty(oaid))
                saveOaid(oaid);
            return oaid;
        }
        return "";
    }

    private boolean allowFetch = true;
}
