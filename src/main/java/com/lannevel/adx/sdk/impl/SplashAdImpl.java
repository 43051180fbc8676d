/*
 * Builds a splash screen for one bid: an image plus a skip button that counts down the bid's slot
 * wait time and then reports a skip. Each getView call creates a new view, timer and handler, and
 * fires the fill and show trackers again. The countdown, the delayed auto-skip and both click
 * handlers share that timer and handler, so either click cancels both before acting. The
 * interaction listener must be set before getView to receive onAdShow, while the click and skip
 * handlers read it when they fire.
 */
package com.lannevel.adx.sdk.impl;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidUtils;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.util.concurrent.TimeUnit;

public final class SplashAdImpl implements LiquidSplashAd {

    private AdItem.Bid bid;
    private InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;

    public SplashAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public View getView() {
        if (bid == null) {
            return null;
        }

        final long waitTime = bid.getSlotWaitTime();
        LayoutInflater inflater = LayoutInflater.from(AdTool.getAdTool().getContext());
        final View view = inflater.inflate(R.layout.ad_view_type_splash, null);
        final ImageView imageView = view.findViewById(R.id.splash_image);
        final TextView skipButton = view.findViewById(R.id.splash_jump_button);

        final String jumpText = AdTool.getAdTool().getContext().getResources().getString(R.string.splash_ad_jump);
        // The jump text resource is a format string that takes the seconds left and is parsed as
        // HTML; a 5000 ms wait first shows 5.
        skipButton.setText(Html.fromHtml(TextUtils.isEmpty(jumpText) ? "" : String.format(jumpText, TimeUnit.MILLISECONDS.toSeconds(waitTime))));

        LiquidAdTracker.fill(bid);
        LiquidAdTracker.show(bid);

        // 加载广告图片
        AdItem.Bid.Admnative.Assets.Img imgBean = bid.getAdmnative().getAssets().get(0).getImg();
        // Falls back to the second image when the first is absent; with neither, no image is
        // loaded.
        if (imgBean == null) {
            imgBean = bid.getAdmnative().getAssets().get(0).getImg2();
        }

        if (imgBean != null) {
            Glide.with(imageView.getContext())
                    .load(imgBean.getUrl())
                    .ᆟ(R.drawable.ad_splash_default_bg)
                    .₵(R.drawable.ad_splash_default_bg)
                    .into(imageView);
        }

        final Handler skipHandler = new Handler(Looper.getMainLooper());
        final Runnable autoSkip = new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        };
        // Runs one second short of the wait because onFinish adds a final second before the
        // auto-skip, so the whole countdown lasts about waitTime.
        final CountDownTimer countDownTimer = new CountDownTimer(waitTime - 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Adds one so the label counts down to 1 rather than 0. With a 5000 ms wait, the
                // first tick has about 4000 ms left and shows 5, and the next has about 3000 ms
                // left and shows 4.
                int second = (int) Math.round((double) millisUntilFinished / 1000) + 1;
                Log.d("SplashAdImpl", "waitTime:" + waitTime + " Second=" + second + "millisUntilFinished:" + millisUntilFinished);

                String text = TextUtils.isEmpty(jumpText) ? "" : String.format(jumpText, second);
                skipButton.setText(Html.fromHtml(text));
            }

            @Override
            public void onFinish() {
                Log.d("SplashAdImpl", "waitTime:" + waitTime + "Second=" + 1 + "CountDownTimer onFinish");
                skipButton.setText(Html.fromHtml(String.format(jumpText, 1)));
                LiquidAdTracker.timeover(bid);

                // Records the timeout, then skips a second later unless a click removes this
                // callback first.
                skipHandler.postDelayed(autoSkip, 1000);
            }
        };

        // 启动定时器
        countDownTimer.start();

        // 设置各种点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer and the pending auto-skip stops onAdSkip from firing after
                // the user clicks through.
                countDownTimer.cancel();
                skipHandler.removeCallbacks(autoSkip);
                if (interactionListener != null) {
                    interactionListener.onAdClick(view);
                }
                AdBidUtils.handleClick(imageView, bid, 0, downloadListener);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A manual skip is tracked here, unlike the automatic one, and the countdown is
                // stopped so the auto-skip cannot report a skip again.
                LiquidAdTracker.skip(bid);

                countDownTimer.cancel();
                skipHandler.removeCallbacks(autoSkip);
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        });

        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
        Log.d("SplashAdImpl", "Show ADX splash ad(slotId=" + bid.getSlotId() + ")");

        return view;
    }

    @Override
    public int getType() {
        // Returns 0 when the bid is missing or invalid; getUuid and getExtraInfo instead use
        // isSupportedBid and return null.
        if (bid == null || !AdBidUtils.isValidBid(bid)) {
            return 0;
        }
        return bid.getAction();
    }

    @Override
    public String getUuid() {
        if (AdBidUtils.isSupportedBid(bid)) {
            return bid.getUuid();
        } else {
            return null;
        }
    }

    @Override
    public String getExtraInfo() {
        if (AdBidUtils.isSupportedBid(bid)) {
            return bid.getExtraInfo();
        } else {
            return null;
        }
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

}
