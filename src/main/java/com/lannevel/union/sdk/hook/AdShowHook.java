package com.lannevel.union.sdk.hook;

/** An app ad was shown: its package is watched for the install report. */
public final class AdShowHook {
    private AdShowHook() {
    }

    public static void onShow(String packageName) {
        AppInstallHook.watch(packageName);
    }
}
