// Stand-in for the Baidu mobile ads SDK, not available here: only what the ad mediation calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.List;

import standin.ads.StandInAds;

public class BaiduNativeManager {

    public BaiduNativeManager(Context context, String adPlaceId) {
    }

    /**
     * The parameters and place id are ignored here, while Baidu's SDK requests ads for that place.
     */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        StandInAds.load(() -> listener.onNativeLoad(StandInAds.ads(1, NativeResponse::new)),
                () -> listener.onNoAd(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MSG));
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
