// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

/** One feed ad: the placeholder carries no material. */
public class KsFeedAd {

    KsFeedAd() {
    }
}
