// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

/** One self-render draw (video stream) ad: the placeholder carries no material. */
public class TTDrawFeedAd {

    TTDrawFeedAd() {
    }
}
