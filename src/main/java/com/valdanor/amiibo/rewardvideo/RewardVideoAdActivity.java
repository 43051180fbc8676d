/*
 * Plays the reward video of a session that Launcher parked under a position id and turns player
 * and user events into calls on the session's listener. onCreate takes the session, builds the
 * video, the button and the card, then starts playback and makes the shake detector. onResume and
 * onPause start and stop the shake detector. The completed flag, set only when playback ends,
 * decides whether close reports a skip.
 */
package com.valdanor.amiibo.rewardvideo;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.valdanor.amiibo.CloseType;
import com.valdanor.amiibo.shake.ShakeActionManager;
import com.valdanor.amiibo.view.AdvertViewHelper;
import com.valdanor.amiibo.view.ViewOptions;
import com.valdanor.config.ConfigManager;
import com.valdanor.media.AdRenderer;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays a loaded reward video full screen (RewardAdManager.showRewardVideo starts it with the
 * extra "posId"). The top button skips, or closes once the video has ended; the card at the
 * bottom, or a shake as strong as the slot's threshold, is a click.
 */
public class RewardVideoAdActivity extends Activity implements ShakeActionManager.ShakeListener {

    /**
     * Static, so a session waits here from start until an activity with its posId takes it or
     * RewardVideoSession.release drops it.
     */
    public static Launcher launcher = new Launcher();

    /**
     * Holds the session that the next activity for a position id plays.
     */
    public static class Launcher {
        final Map<String, RewardVideoSession> sessions = new ConcurrentHashMap<>();

        public void start(String posId, RewardVideoSession session) {
            sessions.put(posId, session);
        }
    }

    private RewardVideoSession session;
    private String posId;
    private ViewOptions options;
    private TextView closeButton;
    private ShakeActionManager shakeManager;
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        posId = getIntent().getStringExtra("posId");
        // The session is removed, not just read, so each parked session is played by one activity
        // only. A later launch with the same posId, or with none, finds nothing and finishes at
        // once.
        session = posId == null ? null : launcher.sessions.remove(posId);
        if (session == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        closeButton = new TextView(this);
        closeButton.setText("Skip");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(Color.argb(0x99, 0x33, 0x33, 0x33));
        closeButton.setPadding(24, 12, 24, 12);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // A click reaches this listener only through AdvertViewHelper.click, after the click is
        // reported and its page opened, so ₕ comes last.
        options = new ViewOptions(root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session.getListener() != null) session.getListener().ₕ();
            }
        });
        // Adds the card at the bottom of root and reports the impression and win notice before ᯐ()
        // is called.
        AdvertViewHelper.showAdvert(this, posId, session, options);
        if (session.getListener() != null) session.getListener().ᯐ();

        String video = session.getAdvert().getVersion();
        // A file that AdRenderer cached for this source plays locally; otherwise the source itself
        // goes to VideoView.
        File cached = AdRenderer.cacheFile(video);
        videoView.setVideoPath(cached.exists() ? cached.getPath() : video);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onVideoEnd();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Unplayable: nothing is rewarded; the button ends it as a skip.
                closeButton.setText("Close");
                return true;
            }
        });
        videoView.start();
        // Made last; onResume, which runs after onCreate, starts it.
        shakeManager = new ShakeActionManager(this, this, ConfigManager.getInstance().getAccThreshold(posId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // shakeManager stays null when onCreate finished early for lack of a session, hence the
        // checks here and in onPause.
        if (shakeManager != null) shakeManager.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shakeManager != null) shakeManager.stop();
    }

    @Override
    public void onShake() {
        // A shake takes the same click path as a tap on the card, so each shake reports and opens
        // the advert again.
        AdvertViewHelper.click(this, posId, session, options);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back ends the activity only through close, with the same
        // reporting as the button.
        close();
    }

    private void onVideoEnd() {
        completed = true;
        closeButton.setText("Close");
        // The listener is read again before each call because release can set it to null at any
        // time.
        if (session.getListener() != null) session.getListener().₵();
        if (session.getListener() != null) session.getListener().ք();
    }

    private void close() {
        // For example, the button pressed mid-video gives ᆟ then ᯐ(SKIP), while pressed after
        // onVideoEnd it gives only ᯐ(CLOSE).
        if (!completed && session.getListener() != null) session.getListener().ᆟ();
        if (session.getListener() != null) session.getListener().ᯐ(completed ? CloseType.CLOSE : CloseType.SKIP);
        finish();
    }
}
