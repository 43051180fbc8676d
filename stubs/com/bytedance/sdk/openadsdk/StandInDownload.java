// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

import standin.ads.StandInAds;

/**
 * The app download of a placeholder: an app ad (StandInAds.appPackage set at load), once clicked, tells its download
 * listener that the download is active, finished and installed, in that order.
 */
final class StandInDownload implements Runnable {
    private final String appPackage = StandInAds.appPackage;
    TTAppDownloadListener listener;

    int type() {
        return appPackage == null ? 0 : TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
    }

    @Override
    public void run() {
        TTAppDownloadListener l = listener;
        if (appPackage != null && l != null) {
            String file = appPackage + ".apk";
            l.onDownloadActive(1, 0, file, appPackage);
            l.onDownloadActive(1, 1, file, appPackage);
            l.onDownloadFinished(1, file, appPackage);
            l.onInstalled(file, appPackage);
        }
    }
}
