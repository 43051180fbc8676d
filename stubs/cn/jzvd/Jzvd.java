// Stand-in for the video player library's base player view (cn.jzvd, not usable here: its AAR
// resources do not reach a javac build). A FrameLayout that plays one URL with the platform
// MediaPlayer on a SurfaceView, one player at a time, and tells its subclass each state.
package cn.jzvd;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public abstract class Jzvd extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
    /** The screen orientation a player asks for when it is not full screen. */
    public static int NORMAL_ORIENTATION = 1;
    /** The player that plays now, if any. */
    public static Jzvd CURRENT_JZVD;

    protected String url;
    protected float volume = 1f;
    private MediaPlayer player;
    private SurfaceHolder surface;

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView view = new SurfaceView(context);
        view.getHolder().addCallback(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Stops and releases the player that plays now, if any. */
    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.release();
        }
    }

    /** Prepares the URL and plays it once prepared; a URL that cannot be opened is an error. */
    public void startVideo() {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        CURRENT_JZVD = this;
        try {
            player.setDataSource(url);
            if (surface != null) {
                player.setDisplay(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        onVideoPrepared();
        mp.setVolume(volume, volume);
        mp.start();
        onVideoPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onVideoEnded();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        onVideoFailed();
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    protected abstract void onVideoPrepared();

    protected abstract void onVideoPlaying();

    protected abstract void onVideoEnded();

    protected abstract void onVideoFailed();
}
