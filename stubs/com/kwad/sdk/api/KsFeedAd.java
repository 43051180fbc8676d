// Stand-in for the Kuaishou ad SDK, not available here: only what the ad mediation calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.ads.StandInAds;

/** One feed ad: the placeholder carries no material. */
public class KsFeedAd {

    KsFeedAd() {
    }

    /** The placeholder view: once on screen it is shown and clicked. */
    public View getFeedView(Context context, AdInteractionListener listener) {
        return StandInAds.view(context, listener::onAdShow, listener::onAdClicked);
    }

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();
    }
}
