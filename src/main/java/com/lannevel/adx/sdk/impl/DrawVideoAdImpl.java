/*
 * Wraps one bid as a full-screen video ad whose view is inflated once by render and then reused.
 * The title, description, duration, icon and video getters read the first asset of the bid's
 * native payload, and return empty values when the bid is null or fails AdBidUtils.isValidBid.
 * render wires the player's state callbacks to the trackers and to the caller's listeners. When
 * the player is prepared, the detail page is shown and animated, and DrawVideoDetailAnimListener
 * later slides the main page in. destroy clears the bid, view, holder and listeners, so later
 * callbacks find null and do nothing.
 */
package com.lannevel.adx.sdk.impl;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidUtils;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ad.widget.DrawVideoViewHolder;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

public final class DrawVideoAdImpl implements LiquidDrawVideoAd {
    private AdItem.Bid bid;
    private View view;
    /**
     * Detail-page animator started in onPrepared. It is kept so that a new prepare or destroy can
     * cancel it before it touches the views again.
     */
    private Animator detailAnimator;
    private LiquidDrawVideoAd.InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;
    private LiquidDrawVideoAd.VideoCallbackListener videoCallbackListener;
    private boolean canInterruptVideoPlay;

    /**
     * Package-private so DrawVideoDetailAnimListener can reach the views. It is null before render
     * and after destroy, which the delayed callbacks check.
     */
    DrawVideoViewHolder viewHolder;

    /**
     * Wall-clock millis of the last onVisible, which onHidden uses to measure time on screen; it
     * is reset to 0 after each hide.
     */
    private long lastShowTime = 0;

    public DrawVideoAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public String getId() {
        // Returns an empty id for a null or invalid bid instead of throwing, like the other
        // getters.
        if (bid == null || !AdBidUtils.isValidBid(bid)) {
            return "";
        }
        return String.valueOf(bid.getAdmnative().getAdId());
    }

    @Override
    public int getType() {
        // 0 means no action when the bid is missing or invalid; otherwise the bid's action code is
        // returned, and it also picks the label in getActiveText.
        if (bid == null || !AdBidUtils.isValidBid(bid)) {
            return 0;
        }
        return bid.getAction();
    }

    @Override
    public View getView() {
        // Detaches the view from any current parent so the caller can add it elsewhere, since
        // Android throws when adding a view that already has a parent. Before render this returns
        // null.
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        return view;
    }


    @Override
    public String getActiveText() {
        // Default label, kept for null or invalid bids and for any action code not listed below.
        // For example, action 4 gives the download label, while action 7 keeps this one.
        String text = "立即查看 >";
        if (bid != null && AdBidUtils.isValidBid(bid)) {
            int action = bid.getAction();
            switch (action) {
                case 3:
                case 4:
                case 5:
                    text = "立即下载 >";
                    break;
                case 11:
                    text = "直接开聊 >";
                    break;
                case 10:
                case 12:
                    text = "立即关注 >";
                    break;
                case 9:
                    text = "立即添加 >";
                    break;
            }
        }
        return text;
    }

    @Override
    public void startVideo() {
        // Posted to the main looper so the player is driven from the UI thread whatever thread
        // calls this. Before render, viewHolder is null and nothing plays.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder != null) {
                    // 释放其他的播放视频
                    Jzvd.releaseAllVideos();
                    viewHolder.videoPlayer.startVideo();
                }
            }
        });
    }

    @Override
    public String getTitle() {
        String title = "";
        if (bid != null && AdBidUtils.isValidBid(bid)) {
            // Only the first asset is read. In debug mode the bid's ad system is appended in
            // parentheses.
            title = bid.getAdmnative().getAssets().get(0).getTitle();
            if (AdTool.getAdTool().isDebug()) {
                title += "(" + bid.getAdSystem() + ")";
            }
        }
        return title;
    }

    @Override
    public String getDescription() {
        String desc = "";
        if (bid != null && AdBidUtils.isValidBid(bid)) {
            desc = bid.getAdmnative().getAssets().get(0).getData();
        }
        return desc;
    }

    @Override
    public double getDuration() {
        double duration = 0;
        if (bid != null && AdBidUtils.isValidBid(bid)) {
            duration = bid.getAdmnative().getAssets().get(0).getDuration();
        }
        return duration;
    }

    @Override
    public String getIconUrl() {
        String iconUrl = "";
        if (bid != null && AdBidUtils.isValidBid(bid)) {
            iconUrl = bid.getAdmnative().getAssets().get(0).getLogoUrl();
        }
        return iconUrl;
    }

    @Override
    public String getVideoUrl() {
        String videoUrl = "";
        if (bid != null && AdBidUtils.isValidBid(bid)) {
            videoUrl = bid.getAdmnative().getAssets().get(0).getVideoUrl();
        }
        return videoUrl;
    }

    @Override
    public String getPayload() {
        // Uses isSupportedBid rather than isValidBid, and returns null rather than an empty string
        // when the check fails; getUuid and getExtraInfo follow the same rule.
        if (AdBidUtils.isSupportedBid(bid)) {
            return bid.getAdSystem();
        } else {
            return null;
        }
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
    public void render() {
        // Runs only once: a later call keeps the existing view and handlers, so
        // setInteractionListener must come first for onRenderSuccess to be delivered.
        if (view == null) {
            view = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_draw_video, null);
            viewHolder = new DrawVideoViewHolder(view);
            Log.d("LAD_UAD", "生成Draw视频流广告控件 video_url = " + getVideoUrl());

            viewHolder.videoPlayer.setVisibility(View.VISIBLE);
            // Static field, so this makes portrait the normal orientation for every
            // DrawVideoPlayer, not just this one.
            DrawVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            viewHolder.videoPlayer.setVideoUrl(getVideoUrl());

            viewHolder.videoPlayer.setVideoStateListenerListener(new DrawVideoPlayer.VideoStateListener() {
                @Override
                public void onPrepared() {
                    Log.d("LAD_UAD", "Draw视频流广告准备播放");
                    if (viewHolder == null) {
                        return;
                    }

                    // Cancelling a running animator also fires its end callback, which makes the
                    // main page visible, so the reset below must come after the cancel.
                    if (detailAnimator != null) {
                        detailAnimator.cancel();
                        detailAnimator = null;
                    }

                    viewHolder.endCover.setVisibility(View.GONE);
                    viewHolder.mainPage.setVisibility(View.GONE);
                    // The main page is parked off to the left so that DrawVideoDetailAnimListener
                    // can slide it back to 0 when the detail animation ends.
                    viewHolder.mainPage.setTranslationX(-1000);

                    viewHolder.detailPage.setTranslationX(0);
                    viewHolder.actionText.setVisibility(View.GONE);
                    viewHolder.actionText.setSelected(false);
                    viewHolder.detailPage.setVisibility(View.VISIBLE);

                    // A fresh animator is built on each prepare, so every replay restarts the
                    // detail sequence, including its 3 s and 5 s action-text steps.
                    detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                    detailAnimator.setTarget(viewHolder.detailPage);
                    detailAnimator.addListener(new DrawVideoDetailAnimListener(DrawVideoAdImpl.this));
                    detailAnimator.start();
                }

                @Override
                public void onPlayStart() {
                    Log.d("LAD_UAD", "Draw视频流广告开始播放");
                    if (videoCallbackListener != null) {
                        videoCallbackListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onCompletion() {
                    Log.d("LAD_UAD", "Draw视频流广告完成播放");
                    // Records completion and shows the end cover; the next prepare or visibility
                    // hides the cover again.
                    LiquidAdTracker.complete(bid);
                    if (viewHolder != null) {
                        viewHolder.endCover.setVisibility(View.VISIBLE);
                    }
                    if (videoCallbackListener != null) {
                        videoCallbackListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onError() {
                    Log.d("LAD_UAD", "Draw视频流广告播放错误");
                    if (videoCallbackListener != null) {
                        // The same fixed code pair is reported for every player error.
                        videoCallbackListener.onVideoError(60009, -1);
                    }
                }

                @Override
                public void onVisible() {
                    // Starts the on-screen timer. Every visibility also records a show and an
                    // impression, so an ad that enters view twice is tracked twice.
                    lastShowTime = System.currentTimeMillis();
                    if (viewHolder != null) {
                        viewHolder.endCover.setVisibility(View.GONE);
                        viewHolder.mainPage.setVisibility(View.GONE);
                    }

                    if (bid != null) {
                        LiquidAdTracker.show(bid);
                        LiquidAdTracker.impress(bid);
                    }
                }

                @Override
                public void onHidden() {
                    // Exposure is now minus the last visible time: visible at 10,000 ms and hidden
                    // at 13,500 ms reports 3,500 ms.
                    LiquidAdTracker.exposure(bid, System.currentTimeMillis() - lastShowTime);
                    lastShowTime = 0;
                }
            });

            // One icon URL feeds both the logo and the cover image; without it, both are hidden.
            if (!TextUtils.isEmpty(getIconUrl())) {
                Glide.with(AdTool.getAdTool().getContext())
                        .load(getIconUrl())
                        .into(viewHolder.logoImage);

                Glide.with(AdTool.getAdTool().getContext())
                        .load(getIconUrl())
                        .into(viewHolder.coverImage);
            } else {
                viewHolder.logoImage.setVisibility(View.GONE);
                viewHolder.coverImage.setVisibility(View.GONE);
            }
            viewHolder.titleText.setText(getTitle());
            viewHolder.descText.setText(getDescription());
            viewHolder.actionText.setText(getActiveText());

            viewHolder.detailTitleText.setText(getTitle());
            viewHolder.detailDescText.setText(getDescription());
            viewHolder.detailActionText.setText(getActiveText());

            // Appends the ad badge to the description. The span replaces indices 1 to 3 of " ad",
            // the two letters after the spacing blank, with the logo drawn at 28 by 16 dp.
            Drawable drawable = AdTool.getAdTool().getContext().getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
            drawable.setBounds(0, 0, dp2px(AdTool.getAdTool().getContext(), 28), dp2px(AdTool.getAdTool().getContext(), 16));//设置边界
            ImageSpan span = new ImageSpan(drawable);//构建一个ImageSpan对象
            SpannableString spannable = new SpannableString(" ad");//前面放一个空格用来插图
            spannable.setSpan(span, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.descText.append(spannable);

            viewHolder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes 0 to handleClick here, while the detail button passes 1. The listener
                    // then receives the clicked view and the action type.
                    AdBidUtils.handleClick(viewHolder.actionText, bid, 0, downloadListener);
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(view, getType());
                    }
                }
            });
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startVideo();
                }
            });
            viewHolder.detailActionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdBidUtils.handleClick(viewHolder.detailActionText, bid, 1, downloadListener);
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(view, getType());
                    }
                }
            });
            // The detail button starts out selected, while the main action text is selected only 5
            // s into the detail animation.
            viewHolder.detailActionText.setSelected(true);

            viewHolder.openDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 滑动视图
                    viewHolder.mainPage.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // view.animate() returns the same animator for this view and keeps
                            // this listener, so later mainPage animations, such as the slide back
                            // to 0, also end here. The check lets only the slide-out bring in the
                            // detail page.
                            if (viewHolder.mainPage.getTranslationX() == -1000) {
                                viewHolder.detailPage.animate().translationX(0).setDuration(300).start();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
                }
            });

            if (interactionListener != null) {
                interactionListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        }

    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public void setVideoCallbackListener(VideoCallbackListener videoCallbackListener) {
        this.videoCallbackListener = videoCallbackListener;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    @Override
    public void destroy() {
        // Clears every reference so that late player, animator or click callbacks see null and
        // skip their work.
        bid = null;
        view = null;
        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // Releases playback only when this ad's player is the current Jzvd player, so destroying
        // an idle ad leaves another ad's video playing.
        if (viewHolder != null && Jzvd.CURRENT_JZVD == viewHolder.videoPlayer) {
            Jzvd.releaseAllVideos();
        }
        viewHolder = null;
        interactionListener = null;
        downloadListener = null;
        videoCallbackListener = null;
    }

    /**
     * Converts dp to pixels by screen density, rounding half up: 28 dp at density 2.625 gives 73.5
     * + 0.5, truncated to 74 px.
     */
    private static int dp2px(Context context, float dp) {
        // 获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f); // 四舍五入取整
    }
}
