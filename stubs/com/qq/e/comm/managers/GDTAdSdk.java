// Stand-in for the GDT (Tencent) ad SDK, not available here: only what the ad mediation calls.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    /** Starts the SDK; the stand-in needs nothing to start. */
    public static void init(Context context, String appId) {
    }
}
