// Stand-in for the Sigmob ad SDK, not available here: only what the ad mediation calls.
package com.sigmob.windad.interstitial;

public interface WindInterstitialAdListener {
    void onInterstitialAdPlayStart(String placementId);

    void onInterstitialAdPlayError(String placementId, String error);
}
