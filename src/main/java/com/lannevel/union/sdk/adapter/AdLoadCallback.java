package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * The chain between a waterfall loader and the network adapters it starts: an adapter whose load
 * failed asks isExhausted() and, while entries remain, hands on with loadNext(its platform);
 * otherwise it tells the listener. The default methods are the names the adapters call the same
 * roles by.
 */
public interface AdLoadCallback {
    /** The load of failedPlatform failed (or was skipped): take the next entry and load it. */
    void loadNext(String failedPlatform);

    /** Load one network directly, by its sdk key ("__sdk__tt"), outside the list. */
    void fallbackToSdk(String sdkKey, String extra);

    /** True when nothing is left to try. */
    boolean isExhausted();

    /** The ad server answered with a backup sdk list, and its own ad. */
    void onRewardVideoCached(List<String> backupList, UnionRewardVideoAd adxAd);

    /** An error or extra information from the ad server. */
    void onError(String msg);

    /** An ad was delivered. */
    void release();

    default void onRetry(String failedPlatform) {
        loadNext(failedPlatform);
    }

    default void onFail(String failedPlatform) {
        loadNext(failedPlatform);
    }

    default void onFailed(String failedPlatform) {
        loadNext(failedPlatform);
    }

    default void loadFallback(String failedPlatform) {
        loadNext(failedPlatform);
    }

    default boolean isDone() {
        return isExhausted();
    }

    default boolean isFinished() {
        return isExhausted();
    }

    default boolean isLast() {
        return isExhausted();
    }

    default boolean isBlocked() {
        return isExhausted();
    }

    default boolean hasFallback() {
        return isExhausted();
    }

    default boolean isBackupUsed() {
        return isExhausted();
    }

    default void complete() {
        release();
    }

    default void onComplete() {
        release();
    }

    default void onAdLoaded() {
        release();
    }

    default void onLoaded() {
        release();
    }

    default void onSuccess() {
        release();
    }

    default void onFinish() {
        release();
    }

    default void loadPayload(String sdkKey, String extra) {
        fallbackToSdk(sdkKey, extra);
    }

    default void loadBackupList(List<String> backupList, UnionRewardVideoAd adxAd) {
        onRewardVideoCached(backupList, adxAd);
    }

    default void setExtraInfo(String extra) {
        onError(extra);
    }
}
