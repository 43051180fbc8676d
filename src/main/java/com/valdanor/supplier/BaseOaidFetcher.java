package com.valdanor.supplier;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.threading.ThreadManager;
import com.valdanor.util.AmiiboLogger;

/**
 * One vendor's way to the OAID. init runs the vendor's hooks on a background thread (they may
 * block), then marks the fetcher finished and hands a found OAID to the callback. Each vendor
 * overrides the hook it needs.
 */
public abstract class BaseOaidFetcher {
    protected Context context;
    protected volatile String oaid;
    protected volatile boolean initialized;

    public void init(Context context, final OaidCallback callback) {
        this.context = context.getApplicationContext();
        ThreadManager.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    startInit(callback);
                    loadOaid(callback);
                    fetch(callback);
                } catch (Throwable e) {
                    AmiiboLogger.logThrowable(e);
                }
                initialized = true;
                if (!TextUtils.isEmpty(oaid) && callback != null) {
                    callback.onOaidReceived(oaid);
                }
            }
        });
    }

    protected void startInit(OaidCallback callback) {
    }

    protected void loadOaid(OaidCallback callback) {
    }

    public void fetch(OaidCallback callback) {
    }

    public abstract String getOaid();

    public boolean isFinished() {
        return initialized;
    }
}
