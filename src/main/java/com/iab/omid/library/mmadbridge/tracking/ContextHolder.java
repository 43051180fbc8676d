/*
 * Process-wide singleton that stores the application context of whatever context is passed to
 * setContext, or null when it is given null.
 */
package com.iab.omid.library.mmadbridge.tracking;

import android.content.Context;

public class ContextHolder {
    private Context appContext;

    private static ContextHolder instance = new ContextHolder();

    private ContextHolder() {

    }

    public static ContextHolder getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return appContext;
    }
}
