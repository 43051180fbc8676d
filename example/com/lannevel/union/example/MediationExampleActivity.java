/*
 * Runs one reward-video round trip in a fixed order: onCreate starts AdUnionTool with an id per
 * network key and the base URL taken from the intent, the config callback calls loadRewardVideo,
 * and its onLoad hands the ad to showRewardVideo. Loading is only started from that callback, so
 * it never runs before init has reported its config. The volatile answered flag is the one piece
 * of state shared with outside code: SDK callbacks write it, and a polling test reads it to know
 * when to stop.
 */
package com.lannevel.union.example;

import android.app.Activity;
import android.os.Bundle;

import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the app's part for the ad mediation: starts it with an id at each network (the own ad
 * server's address comes with the intent), loads a reward video for slot 1001 and shows it,
 * printing what comes back.
 */
public class MediationExampleActivity extends Activity {
    /** Set once the reward video load has failed or the ad shown has been closed. */
    public volatile boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> ids = new HashMap<>();
        ids.put("tt", "tt-example");
        ids.put("gdt", "gdt-example");
        ids.put("ks", "ks-example");
        ids.put("ssp", "ssp-example");
        ids.put("vv", "vv-example");
        ids.put("op", "op-example");
        // getStringExtra gives null when the intent has no "adx_base_url" extra, and that null is
        // passed on to init as is; onInitEnd only logs the platform name it receives.
        AdUnionTool.init(this, getIntent().getStringExtra("adx_base_url"), "example", ids, true,
                new UnionCustomController() {
                    @Override
                    public void onInitEnd(String platform) {
                        System.out.println("onInitEnd: " + platform);
                    }
                }, success -> {
                    System.out.println("onConfigBack: " + success);
                    // The load starts whatever success says, so a failed config still leads to a
                    // load attempt.
                    loadRewardVideo();
                });
    }

    private void loadRewardVideo() {
        // On error, answered is set at once so the poller stops; on load, the ad is shown
        // immediately, with no user step in between.
        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot(1001), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                System.out.println("reward video onError: " + code + " " + message);
                answered = true;
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                System.out.println("reward video onLoad: network " + ad.getAdInfo().getSource() + ", unit "
                        + ad.getAdInfo().getUnitId() + ", request " + ad.getAdInfo().getRequestId());
                showRewardVideo(ad);
            }
        });
    }

    /** Shows the ad on this activity, printing its events; answered once it is closed. */
    private void showRewardVideo(UnionRewardVideoAd ad) {
        // The listener is attached before show() so that events raised while showing reach it.
        ad.setAdInteractionListener(new UnionRewardVideoAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                System.out.println("reward video onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                System.out.println("reward video onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                System.out.println("reward video onAdClose");
                // Only closing sets answered. A video error or a skip is just printed, so after
                // those the poller keeps waiting until onAdClose or its own limit.
                answered = true;
            }

            @Override
            public void onVideoComplete() {
                System.out.println("reward video onVideoComplete");
            }

            @Override
            public void onVideoError() {
                System.out.println("reward video onVideoError");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                System.out.println("reward video onRewardVerify: " + rewardVerify + " " + rewardAmount + " " + rewardName);
            }

            @Override
            public void onSkippedVideo() {
                System.out.println("reward video onSkippedVideo");
            }
        });
        ad.show();
    }
}
