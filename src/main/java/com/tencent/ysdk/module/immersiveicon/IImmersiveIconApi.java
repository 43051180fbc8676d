/*
 * Runs immersive-icon features by tag, with optional extra data, and registers a state listener.
 */
package com.tencent.ysdk.module.immersiveicon;

import java.util.HashMap;

public interface IImmersiveIconApi {
    String getIconVersion();

    void performFeature(String tag);

    void performFeature(String tag, HashMap extradata);

    void regOnStateChangeListener(OnStateChangeListener listener);
}
