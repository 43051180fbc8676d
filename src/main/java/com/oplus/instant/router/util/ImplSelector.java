/*
 * Picks one of two RouterImpl factory calls based on the version code that AppVersion reports for
 * the context, passing request and scene through unchanged.
 */
package com.oplus.instant.router.util;

import android.content.Context;

import com.oplus.instant.router.impl.RouterImpl;

public class ImplSelector {

    public static String selectByVersion(Context context, String request, String scene) {
        // version 40100 and later use the newer implementation
        if (AppVersion.getVersionCode(context) >= 40100) {
            return RouterImpl.createNew(request, scene);
        } else {
            return RouterImpl.createLegacy(request, scene);
        }
    }

}
