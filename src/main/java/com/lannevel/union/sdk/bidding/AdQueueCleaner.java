package com.lannevel.union.sdk.bidding;

/** Empties the new bidding queues of a bidding slot. */
public class AdQueueCleaner {
    public static void clearQueue(long sid) {
        AdPreloadManager.firstAds.remove(sid);
        AdPreloadManager.secondAds.remove(sid);
        AdPreloadManager.thirdAds.remove(sid);
        AdPreloadManager.fourthAds.remove(sid);
    }
}
