/*
 * Tells whether the caller runs on the main thread; a thread without a Looper gets false.
 */
package com.oplus.instant.router.util;

import android.os.Looper;

public class ThreadUtils {

    public static boolean isMainThread() {
        final Looper currentLooper = Looper.myLooper();
        final Looper mainLooper = Looper.getMainLooper();
        return currentLooper == mainLooper;
    }
}
