// Stand-in for the Pangle (CSJ) ad SDK, not available here: only what the ad mediation calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.ads.StandInAds;

/**
 * One express ad: the placeholder view, rendered at the accepted size; once rendered and on screen it is shown and
 * clicked.
 */
public class TTNativeExpressAd {
    private final View view;
    private final float width;
    private final float height;
    private AdInteractionListener listener;
    private final StandInDownload download = new StandInDownload();
    private boolean rendered;

    TTNativeExpressAd(Context context, float width, float height) {
        this.view = StandInAds.view(context, this::onScreen);
        this.width = width;
        this.height = height;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getExpressAdView() {
        return view;
    }

    private void onScreen() {
        AdInteractionListener l = listener;
        if (l != null && rendered) {
            l.onAdShow(view, getInteractionType());
            l.onAdClicked(view, getInteractionType());
            download.run();
        }
    }

    /** With StandInAds.appPackage set at load, the placeholder is an app ad: a download ad of that package. */
    public int getInteractionType() {
        return download.type();
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.listener = listener;
    }

    public void render() {
        rendered = true;
        AdInteractionListener l = listener;
        if (l != null) {
            StandInAds.post(() -> l.onRenderSuccess(view, width, height));
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        AdInteractionListener l = listener;
        if (l != null) {
            int type = getInteractionType();
            StandInAds.post(() -> l.onAdShow(view, type), () -> l.onAdClicked(view, type), download::run, l::onAdDismiss);
        }
    }

    public void destroy() {
        listener = null;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}
