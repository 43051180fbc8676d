// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /** Interaction type of an ad whose click downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 1;

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
