package org.cocos2dx.javascript.box.boxtracker;

import com.appbox.baseutils.LogUtils;

import java.util.Map;

/** Records a tracking event from whichever process the caller runs in. */
public class MultiProcessBoxTracker {

    public static final String TAG = "BoxTracker";

    public static void onEvent(String event, Map<String, String> params) {
        LogUtils.log(TAG, params == null ? event : event + " " + params);
    }
}
