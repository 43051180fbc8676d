/*
 * Starts one HandlerThread on the first getHandler call and returns a Handler bound to its looper;
 * later calls reuse it, and synchronization makes racing first callers share it.
 */
package com.valdanor.handler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The crash module's background thread.
 */
public class Handlers {
    private static final Handlers instance = new Handlers();
    private Handler handler;

    public static Handlers getInstance() {
        return instance;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("Papm.Handler");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
