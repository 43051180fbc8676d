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
 * server's address comes with the intent) and loads a reward video for slot 1001, printing what
 * comes back.
 */
public class MediationExampleActivity extends Activity {
    /** Set once the reward video load has been answered. */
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
        AdUnionTool.init(this, getIntent().getStringExtra("adx_base_url"), "example", ids, true,
                new UnionCustomController() {
                    @Override
                    public void onInitEnd(String platform) {
                        System.out.println("onInitEnd: " + platform);
                    }
                }, success -> {
                    System.out.println("onConfigBack: " + success);
                    loadRewardVideo();
                });
    }

    private void loadRewardVideo() {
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
                answered = true;
            }
        });
    }
}
