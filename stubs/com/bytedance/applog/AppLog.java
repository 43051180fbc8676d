// Stand-in for the AppLog analytics SDK (ByteDance), not available here: only what the ad mediation calls.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    /** Starts the analytics; the stand-in needs nothing to start. */
    public static void init(Context context, InitConfig config) {
    }
}
