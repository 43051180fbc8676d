/*
 * Wraps the OAID fetcher returned by OaidSupplierFactory in a lazily created singleton and offers
 * a blocking read with a short wait. init must run first so the fetcher can start loading, and
 * getOaidSync then polls that same fetcher.
 */
package com.valdanor.oaid;

import android.content.Context;
import android.os.SystemClock;

import com.valdanor.util.AmiiboLogger;
import com.valdanor.supplier.BaseOaidFetcher;
import com.valdanor.supplier.OaidCallback;
import com.valdanor.supplier.OaidSupplierFactory;

class OaidManager {

    private BaseOaidFetcher supplier;

    /**
     * Set when the singleton is built; getOaidSync skips waiting once more than 5000 ms have
     * passed since then.
     */
    private long startTime = SystemClock.elapsedRealtime();

    private String tag = "Identifier";

    private OaidManager() {
        // The factory may return null, in which case init does nothing and getOaidSync returns
        // null.
        supplier = OaidSupplierFactory.create();
    }

    private static class Holder {
        private static final OaidManager instance = new OaidManager();
    }

    static OaidManager getInstance() {
        return OaidManager.Holder.instance;
    }

    void init(Context context, OaidCallback oaidCallback) {
        if (supplier != null) {
            AmiiboLogger.debug(tag, "init supplier");
            supplier.init(context, oaidCallback);
        }
    }

    /**
     * 同步获取oaid。在5s内，通过循环获取。
     */
    String getOaidSync() {
        AmiiboLogger.debug(tag, "get oaid sync");
        if (supplier == null) {
            return null;
        }
        String ret = supplier.getOaid();
        if (ret == null) {
            final int timeout = 5000;
            // 超过5s直接返回
            if (SystemClock.elapsedRealtime() - startTime > timeout) {
                return ret;
            }
            // This is a budget of 100 ms spent in 50 ms steps. With more at 100 and then 50, the
            // loop sleeps and polls; at 0 it breaks. That gives at most two polls, unless the
            // fetcher reports finished first.
            long more = 100;
            do {
                try {
                    if (more <= 0) {
                        break;
                    }
                    if (supplier.isFinished()) {
                        break;
                    }
                    Thread.sleep(50);
                    ret = supplier.getOaid();
                    if (ret != null) {
                        return ret;
                    }
                } catch (Throwable ignore) {

                }
                // Runs even after a swallowed error, so a failing fetcher cannot keep the loop
                // going.
                more -= 50;
            } while (true);
            // 百分百包装一次，最坏情况，返回null
            ret = supplier.getOaid();
        }
        return ret;
    }
}
