/*
 * Reports whether the game's own process is currently in the foreground importance class, by
 * finding its pid in the system's list of running processes.
 */
package com.tencent.ysdk.shell.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Whether the game is in the foreground.
 */
public class b {
    public static boolean f() {
        // d.start must have run first; before that the context is null and this line throws.
        ActivityManager manager = (ActivityManager) d.k().e().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list is treated as not in the foreground.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // The own process is not in the list.
        return false;
    }
}
