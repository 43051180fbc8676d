/*
 * Reads crash-module facts through the PapmAppState singleton: whether the host app is debuggable,
 * whether its environment is in test or debug mode, and a per-install id kept in the module's
 * preferences.
 */
package com.valdanor.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valdanor.core.PapmAppState;
import com.valdanor.util.SpKeyProvider;
import com.valdanor.util.UuidUtils;

public class DeviceUtil {
    public static boolean isDebuggable() {
        Context context = PapmAppState.getInstance().getApplication();
        // Returns false rather than failing when PapmAppState does not yet know the application.
        return context != null && SpKeyProvider.isDebuggable(context);
    }

    public static boolean isTestEnvironment() {
        // A missing environment counts as neither test nor debug mode.
        return PapmAppState.getInstance().getEnvironment() != null && PapmAppState.getInstance().getEnvironment().isTestMode();
    }

    public static boolean isDebugEnabled() {
        return PapmAppState.getInstance().getEnvironment() != null && PapmAppState.getInstance().getEnvironment().isDebugEnabled();
    }

    /**
     * A random id made once per install and kept in the crash module's preferences.
     */
    public static synchronized String getUuid(Context context) {
        // The method is synchronized, so two threads in this process cannot both see an empty
        // value and store different ids.
        SharedPreferences prefs = PapmAppState.getInstance().getPreferences(context);
        String uuid = prefs.getString("uuid", "");
        // An empty stored string is treated like a missing one and replaced.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UuidUtils.generate();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
