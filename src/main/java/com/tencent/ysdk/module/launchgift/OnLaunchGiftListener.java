package com.tencent.ysdk.module.launchgift;

/**
 * Told about a launch gift: its type, id and message.
 */
public interface OnLaunchGiftListener {
    void notifyTorvaTec(String type, long id, String msg);
}
