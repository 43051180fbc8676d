/*
 * Reads the app's label and version name through the package manager. A NameNotFoundException for
 * the app's own package yields "" as the version name.
 */
package app.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
