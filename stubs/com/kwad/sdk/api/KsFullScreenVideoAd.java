// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

/** One full-screen video ad: the placeholder carries no material. */
public class KsFullScreenVideoAd {

    KsFullScreenVideoAd() {
    }
}
