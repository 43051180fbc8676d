// Stand-in for the version helper of the host program's instant-game router (not available here):
// the version code of the program that the router runs in (the context's package), 0 when unknown.
package com.oplus.instant.router.util;

import android.content.Context;

public class AppVersion {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
