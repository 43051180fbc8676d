package com.valdanor.amiibo.rewardvideo;

import com.valdanor.amiibo.CloseType;

/**
 * What happens while a reward video is shown (RewardVideoAdActivity calls these).
 */
public interface u2095_2 {
    /** Shown. */
    void ᯐ();

    /** Closed. */
    void ᯐ(CloseType closeType);

    /** Skipped before the end. */
    void ᆟ();

    /** Not used by the player. */
    void ᴙ();

    /** Clicked (a tap or a shake). */
    void ₕ();

    /** Played to the end. */
    void ₵();

    /** Reward earned. */
    void ք();
}
