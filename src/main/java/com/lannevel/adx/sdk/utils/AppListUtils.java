/*
 * One shared instance returns, on each call, a new list with the package name of every package the
 * package manager reports.
 */
package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/** The package names of the apps installed on the device. */
public final class AppListUtils {
    private static final AppListUtils INSTANCE = new AppListUtils();

    private AppListUtils() {
    }

    public static AppListUtils getInstance() {
        return INSTANCE;
    }

    public List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        // Flag 0 asks for no extra package details; only the name is kept.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
