/*
 * Checks the SDK credentials and the application, then trims the two ids and passes everything to
 * the RewardAdManager singleton for setup.
 */
package com.valdanor.amiibo;

import android.app.Application;
import android.text.TextUtils;

import com.valdanor.ad.reward.RewardAdManager;

public class AmiiboSdk {

    public static void init(Application application, String appId, String secretKey, boolean debug) {

        // Because of short-circuit evaluation, getApplicationContext is called only after
        // application is known to be non-null.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secretKey) || application == null || application
                .getApplicationContext() == null) {
            throw new IllegalArgumentException("appId,secretKey,context必须都不能为空");
        }

        appId = appId.trim();
        secretKey = secretKey.trim();
        RewardAdManager.getInstance().init(application, appId, secretKey, debug);
    }
}
