package com.lannevel.union.sdk.fullscreen;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * GDT's reward video listener with the wrapper it fills: the wrapper exists from the start, and
 * the loader sets the GDT ad on it once made. clicked keeps the first click.
 */
public abstract class GdtRewardVideoListener implements RewardVideoADListener {
    protected final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(null, "gdt");
    protected boolean clicked;

    public RewardVideoAdWrapper getWrapper() {
        return wrapper;
    }
}
