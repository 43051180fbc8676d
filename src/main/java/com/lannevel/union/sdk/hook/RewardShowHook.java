package com.lannevel.union.sdk.hook;

/** The reward SDK's ad was shown: its package (ssp name) is watched for the install report. */
public final class RewardShowHook {
    private RewardShowHook() {
    }

    public static void onShow(String sspName) {
        AppInstallHook.watch(sspName);
    }
}
