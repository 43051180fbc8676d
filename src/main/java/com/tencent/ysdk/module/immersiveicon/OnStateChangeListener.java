package com.tencent.ysdk.module.immersiveicon;

/**
 * Told when a feature's red point comes or goes.
 */
public interface OnStateChangeListener {
    void onStateChange(String tag, boolean hasNew);
}
