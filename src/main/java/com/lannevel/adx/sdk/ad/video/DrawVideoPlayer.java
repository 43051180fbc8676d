/*
 * Extends the Jzvd player: it stores the URL and a volume of 0 or 1 in the base class's fields. It
 * turns the base class's prepared, playing, ended and failed hooks into calls on a single
 * VideoStateListener, and each call is skipped while no listener is set.
 */
package com.lannevel.adx.sdk.ad.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.Jzvd;

/**
 * The ads' video player: plays the URL given and tells its VideoStateListener about playback and
 * about coming on screen (onVisible) and leaving it again (onHidden).
 */
public class DrawVideoPlayer extends Jzvd {
    private VideoStateListener listener;
    /**
     * Last visibility reported; it starts false, so a first hidden notice sends nothing and only
     * changes reach the listener.
     */
    private boolean visible;

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUrl(String url) {
        this.url = url;
    }

    public void setVideoStateListenerListener(VideoStateListener listener) {
        this.listener = listener;
    }

    public void setMute(boolean mute) {
        volume = mute ? 0f : 1f;
    }

    @Override
    protected void onVideoPrepared() {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    protected void onVideoPlaying() {
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    @Override
    protected void onVideoEnded() {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    protected void onVideoFailed() {
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Repeated values are dropped: the sequence true, true, false gives one onVisible and one
        // onHidden.
        if (isVisible != visible) {
            visible = isVisible;
            if (listener != null) {
                if (isVisible) {
                    listener.onVisible();
                } else {
                    listener.onHidden();
                }
            }
        }
    }

    public interface VideoStateListener {
        void onPrepared();

        void onPlayStart();

        void onCompletion();

        void onError();

        void onVisible();

        void onHidden();
    }
}
