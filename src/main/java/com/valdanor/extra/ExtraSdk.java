package com.valdanor.extra;

import android.content.Context;

/**
 * Entry of the optional extra modules; none ship with this SDK, so init has nothing to start.
 */
public class ExtraSdk {
    private static final ExtraSdk instance = new ExtraSdk();

    public static ExtraSdk getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
