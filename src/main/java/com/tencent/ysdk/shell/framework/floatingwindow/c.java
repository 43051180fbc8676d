/*
 * A singleton that shows floating windows by posting each one's b() to the main thread. Windows
 * can be handed over from any thread and appear in the order they were posted.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.libware.file.Logger;

/**
 * Shows the SDK's floating windows, one after another on the main thread.
 */
public class c {
    private static final c instance = new c();
    /**
     * Bound to the main looper, so b() always runs on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static c a() {
        return instance;
    }

    public void a(final d window) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Logs the window's type before showing it.
                Logger.d("SDK_FLOAT", "show window of type " + window.a());
                window.b();
            }
        });
    }
}
