// Stand-in for the Sigmob ad SDK, not available here: only what the ad mediation calls.
package com.sigmob.windad.rewardedVideo;

public interface WindRewardedVideoAdListener {
    void onVideoAdPlayStart(String placementId);

    void onVideoAdPlayError(String placementId, String error);
}
