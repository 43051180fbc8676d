package com.valdanor.amiibo.rewardvideo;

/**
 * The result of RewardVideoSession.load.
 */
public interface RewardVideoCallback {
    /** Loaded, with no bid price (the delegate's). */
    void onComplete();

    /** Loaded, with the advert's bid price. */
    void onStateChanged(int price);

    void onError(Exception e);
}
