// Stand-in for the vivo ad SDK, not available here: only what the ad mediation calls.
package com.vivo.mobilead.unified.splash;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoSplashAdListener {
    void onAdReady(View view);

    void onAdShow();

    void onAdFailed(VivoAdError error);

    void onAdClick();

    void onAdTimeOver();

    void onAdSkip();
}
