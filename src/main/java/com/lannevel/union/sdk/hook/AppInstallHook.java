package com.lannevel.union.sdk.hook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;

/**
 * Listens for app installs (registered by AdUnionTool's init): a package added is reported by the
 * network that registered an ad for it (each network's report takes the ad off its list, so a
 * package is reported once).
 */
public final class AppInstallHook {
    /** The application the receiver is registered with. */
    private static Context registered;

    private AppInstallHook() {
    }

    public static synchronized void register(Context context) {
        if (registered == context) {
            return;
        }
        registered = context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String added = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                if (added != null && !GdtAdManager.reportInstallEvent(added) && !TtUnionAdLoader.reportInstalled(added)
                        && !KsAdManager.onAppInstalled(added)) {
                    BaiduAdHelper.reportInstalledAd(added);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    /** An app ad was shown: its package may be installed from now on. */
    public static void watch(String packageName) {
        Log.d("UAD_LOG", "watching install of " + packageName);
        register(AdUnionTool.getAdTool().getContext());
    }
}
