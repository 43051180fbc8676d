/*
 * Looks up the reward ad by the uuid in its launch intent and builds a black full-screen page in
 * code: the video player, a bottom action button and a top close button. It then reports show and
 * impression and starts playback. The ad's InteractionListener is fetched anew through listener()
 * for each event, and every call to it is skipped while it is null. Reaching the video's end sends
 * complete tracking, onVideoComplete and onRewardVerify(true). The close button only finishes the
 * page; onAdClose is sent from onDestroy after playback is released.
 */
package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.impl.RewardVideoAdImpl;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * The reward player page that RewardVideoLauncher opens: plays the video of the loaded ad with the
 * uuid it was given and tells that ad's InteractionListener show, click, complete and reward (when
 * the video has played to its end) and close. Without such an ad it closes at once.
 */
public class RewardVideoActivity extends Activity {
    /**
     * Stays null when onCreate returns early, and onDestroy checks it, so a page that never showed
     * an ad neither releases videos nor reports a close.
     */
    private RewardVideoAdImpl ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing uuid extra passes null to takeRewardVideoAd.
        RewardVideoAdImpl found = AdTool.getAdTool().getAdxManager()
                .takeRewardVideoAd(getIntent().getStringExtra(RewardVideoLauncher.EXTRA_UUID));
        // Without a matching ad, or when AdBidUtils rejects its bid, the page closes before any
        // view or tracking is set up.
        if (found == null || !AdBidUtils.isValid(found.bid)) {
            finish();
            return;
        }
        ad = found;
        // Only 2 gives landscape; a missing extra falls back to 1, so 0, 1 or 3 all lock the page
        // to portrait.
        setRequestedOrientation(getIntent().getIntExtra(RewardVideoLauncher.EXTRA_ORIENTATION, 1) == 2
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        DrawVideoPlayer player = new DrawVideoPlayer(this, null);
        // Plays the video URL of the first asset in the bid's native part.
        player.setVideoUrl(ad.bid.getAdmnative().getAssets().get(0).getVideoUrl());
        player.setMute(getIntent().getBooleanExtra(RewardVideoLauncher.EXTRA_MUTE, false));
        player.setVideoStateListenerListener(new DrawVideoPlayer.VideoStateListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onPlayStart() {
            }

            @Override
            public void onCompletion() {
                // The reward is granted only here, when playback reaches its end; closing earlier
                // sends no completion and no reward.
                LiquidAdTracker.complete(ad.bid);
                if (listener() != null) {
                    listener().onVideoComplete();
                    listener().onRewardVerify(true);
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onVisible() {
            }

            @Override
            public void onHidden() {
            }
        });
        root.addView(player, new FrameLayout.LayoutParams(-1, -1));

        final TextView action = button("立即查看 >", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        action.setBackgroundColor(0xFF2D7BF4);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to AdBidUtils with this button as the clicked view and the ad's
                // download listener, before the listener hears of it.
                AdBidUtils.handleClick(action, ad.bid, 0, ad.getDownloadListener());
                if (listener() != null) {
                    listener().onAdVideoBarClick();
                }
            }
        });
        // The button's own layout params already carry the gravity and margins set in button(), so
        // they are reused when adding it.
        root.addView(action, action.getLayoutParams());

        TextView close = button("关闭", Gravity.TOP | Gravity.END);
        close.setBackgroundColor(0x99000000);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, close.getLayoutParams());
        setContentView(root);

        // Show and impression tracking and onAdShow run before startVideo, once for each page
        // created.
        LiquidAdTracker.show(ad.bid);
        LiquidAdTracker.impress(ad.bid);
        if (listener() != null) {
            listener().onAdShow();
        }
        player.startVideo();
    }

    private LiquidRewardVideoAd.InteractionListener listener() {
        return ad.getInteractionListener();
    }

    /**
     * Builds a white-text label that wraps its content and is placed in the FrameLayout by the
     * given gravity, with 32 px margins and 32/16 px padding in raw pixels.
     */
    private TextView button(String text, int gravity) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(32, 16, 32, 16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, gravity);
        params.setMargins(32, 32, 32, 32);
        button.setLayoutParams(params);
        return button;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            // Playback is released before onAdClose is reported.
            DrawVideoPlayer.releaseAllVideos();
            if (listener() != null) {
                listener().onAdClose();
            }
        }
    }
}
