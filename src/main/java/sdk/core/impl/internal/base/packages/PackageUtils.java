/*
 * Looks up an installed package through the PackageManager with no extra flags, and turns
 * NameNotFoundException into a null return, so callers test for null instead of catching.
 */
package sdk.core.impl.internal.base.packages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    /** null when the package is not installed. */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
