// Stand-in for the OMID partner SDK (com.iab.omid.library.mmadbridge; not served by any registry
// under this namespace, and its obfuscated members match no published build). Watches the
// system settings for media-volume changes and tells its listener each new volume.
package com.iab.omid.library.mmadbridge.u1bd0;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public class u119f_2 extends ContentObserver {
    private final Context context;
    private final AudioManager audio;
    private final u1bd0_2 calculator;
    private final u20b5_2 listener;
    private float volume = -1f;

    u119f_2(Handler handler, Context context, u1bd0_2 calculator, u20b5_2 listener) {
        super(handler);
        this.context = context;
        this.audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.calculator = calculator;
        this.listener = listener;
    }

    /** Starts watching and tells the current volume. */
    public void ᯐ() {
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
        onChange(false);
    }

    /** Stops watching. */
    public void ₕ() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        float now = calculator.ᯐ(audio.getStreamVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        if (now != volume) {
            volume = now;
            listener.ᯐ(now);
        }
    }
}
