// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

public class KsRewardVideoAd extends StandInBiddingAd {

    KsRewardVideoAd() {
    }
}
