/*
 * Returns 1 when a fixed package is installed and 2 when the package manager throws
 * NameNotFoundException for it.
 */
package com.valdanor.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageChecker {
    public static int checkInstalled(Context ctx) {
        int status = 1;
        try {
            ctx.getPackageManager().getPackageInfo("com.valdanor.pinduoduo", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            status = 2;
        }
        return status;
    }
}
