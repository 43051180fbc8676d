package com.lannevel.union.sdk.hook;

/** The reward SDK's ad was shown: its package (ssp name) is watched for the install report. */
public final class Ak {
    private Ak() {
    }

    public static void c(String sspName) {
        AppInstallHook.watch(sspName);
    }
}
