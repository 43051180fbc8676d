package com.tencent.ysdk.module.bugly;

/**
 * Gives a crash report the game's extra message and data.
 */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
