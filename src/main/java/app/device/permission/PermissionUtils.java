/*
 * Tests two permissions by their manifest names with checkCallingOrSelfPermission, true only for
 * PERMISSION_GRANTED. During an IPC call, the calling process's grant counts as well.
 */
package app.device.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    public static boolean hasPhonePermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasNetworkPermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
    }
}
