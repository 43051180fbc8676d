package com.valdanor.amiibo.rewardvideo;

import android.util.Log;

import com.valdanor.ad.reward.RewardAdManager;
import com.valdanor.advert.AdvertItem;
import com.valdanor.amiibo.ShakeConfig;

/**
 * One reward video of a slot: loads it, shows it and hands its events to the listener.
 */
public class RewardVideoSession extends AdvertItem {

    /**
     * Guards a load started without a listener: one at a time, reset when it fails.
     */
    public static class Retry {
        private boolean pending;

        synchronized boolean begin() {
            if (pending) {
                return false;
            }
            pending = true;
            return true;
        }

        public synchronized void reset() {
            pending = false;
        }
    }

    private final ShakeConfig slot;
    private final int timeoutMs;
    private volatile u2095_2 listener;
    private volatile int state;
    private final Retry retry = new Retry();

    /**
     * @param timeoutMs the request timeout; 0 takes the slot's configured one
     */
    public RewardVideoSession(ShakeConfig slot, int timeoutMs, u2095_2 listener) {
        this.slot = slot;
        this.timeoutMs = timeoutMs;
        this.listener = listener;
    }

    /**
     * Loads the advert and tells the callback; a null callback loads it and then shows it (an
     * advert loaded before is shown at once).
     */
    public void load(RewardVideoCallback callback) {
        if (callback != null) {
            RewardAdManager.getInstance().loadRewardVideoWithListener(this, slot, callback, timeoutMs);
        } else if (getConfig() != null || retry.begin()) {
            RewardAdManager.getInstance().loadRewardVideo(this, slot, timeoutMs);
        }
    }

    /**
     * The slot it was loaded for; null until loaded.
     */
    public ShakeConfig getConfig() {
        return getRequest();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void show() {
        RewardAdManager.getInstance().showRewardVideo(this);
    }

    public void showCached() {
        show();
    }

    public Retry getRetry() {
        return retry;
    }

    public u2095_2 getListener() {
        return listener;
    }

    /** The bidding host's price for this advert (cents), reported as the win price of its notices. */
    public void setPrice(int price) {
        setPosition(price);
    }

    /** The advert lost the host's bidding to winBidder at winPrice (cents); the SSP takes no loss notice. */
    public void notifyRankLoss(int reason, String winBidder, int winPrice) {
        Log.d("RewardVideoSession", "rank loss " + reason + " to " + winBidder + " at " + winPrice);
    }

    /**
     * Drops the listener and a show that has not started yet.
     */
    public void release() {
        listener = null;
        RewardVideoAdActivity.launcher.sessions.values().remove(this);
    }
}
