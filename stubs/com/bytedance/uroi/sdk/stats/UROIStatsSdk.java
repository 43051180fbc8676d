// Stand-in for the U-ROI ad statistics SDK, not available here: only what the ad mediation calls.
package com.bytedance.uroi.sdk.stats;

import android.content.Context;
import android.util.Log;

import com.bytedance.uroi.sdk.stats.sdk.ad.event.UROIAdEvent;

/** Takes ad events; with no statistics server here, each event is written to the log. */
public class UROIStatsSdk {

    public static void init(Context context, String appId) {
    }

    /** The stand-in always logs. */
    public static void openDebug(boolean open) {
    }

    public static void onAdEvent(UROIAdEvent event) {
        Log.d("UROIStatsSdk", "ad event " + event);
    }
}
