package com.lannevel.union.sdk.hook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.adapter2.BaiduAdHelper;
import com.lannevel.union.sdk.adapter2.GdtAdManager;
import com.lannevel.union.sdk.adapter2.KsAdManager;
import com.lannevel.union.sdk.adapter2.TtUnionAdLoader;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Watches the packages that shown app ads install: when one of them is added, each network that
 * registered the package for its install report reports it.
 */
public final class AppInstallHook {
    private static final Set<String> WATCHED = Collections.synchronizedSet(new HashSet<String>());
    private static BroadcastReceiver receiver;

    private AppInstallHook() {
    }

    public static synchronized void watch(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        WATCHED.add(packageName);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String added = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                    if (added != null && WATCHED.remove(added)) {
                        GdtAdManager.reportInstallEvent(added);
                        TtUnionAdLoader.reportInstalled(added);
                        KsAdManager.onAppInstalled(added);
                        BaiduAdHelper.reportInstalledAd(added);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            AdUnionTool.getAdTool().getContext().registerReceiver(receiver, filter);
        }
    }
}
