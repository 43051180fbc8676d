// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

/** One draw (video stream) ad: the placeholder carries no material. */
public class KsDrawAd {

    KsDrawAd() {
    }
}
