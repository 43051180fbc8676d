package com.tencent.ysdk.shell.framework.n;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.shell.framework.d;

/**
 * The native side: loads libraries from the app's native library folder when the system loader
 * cannot, and traces each result handed to the game.
 */
public class a_2 {
    private static final String TAG = "SDK_NATIVE";
    private static String libraryDir;

    /** Notes where the app's native libraries lie. */
    public static void a() {
        libraryDir = d.k().e().getApplicationInfo().nativeLibraryDir;
    }

    /** Loads the library file from that folder; a failure is only logged. */
    public static void b(String lib) {
        try {
            System.load(libraryDir + "/" + lib);
        } catch (Throwable e) {
            Logger.e(TAG, "cannot load " + lib + ": " + e);
        }
    }

    /** Before a login result goes to the game. */
    public static void d() {
        Logger.d(TAG, "deliver login result");
    }

    /** Before a launch (wakeup) result goes to the game. */
    public static void k() {
        Logger.d(TAG, "deliver wakeup result");
    }

    /** Before a relation result goes to the game. */
    public static void h() {
        Logger.d(TAG, "deliver relation result");
    }
}
