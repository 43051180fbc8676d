// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

public class KsSplashScreenAd extends StandInBiddingAd {

    KsSplashScreenAd() {
    }
}
