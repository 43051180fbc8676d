// Stand-in for the Sigmob ad SDK, not available here: only what the ad mediation calls.
package com.sigmob.windad.interstitial;

public interface WindInterstitialAdListener {
    void onInterstitialAdLoadSuccess(String placementId);

    void onInterstitialAdLoadError(String placementId, String error);

    void onInterstitialAdPlayStart(String placementId);

    void onInterstitialAdClicked(String placementId);

    void onInterstitialAdPlayEnd(String placementId);

    void onInterstitialAdClosed(String placementId);

    void onInterstitialAdPlayError(String placementId, String error);
}
