// Stand-in for the GDT (Tencent) ad SDK, not available here: only what the ad mediation calls.
package com.qq.e.ads.nativ;

import android.content.Context;

import standin.ads.StandInAds;

/** One express ad: the placeholder view, rendered, exposed, clicked and closed once it is shown. */
public class NativeExpressADView extends StandInAds.PlaceholderView {

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        onShown(() -> listener.onRenderSuccess(this), () -> listener.onADExposure(this),
                () -> listener.onADClicked(this), () -> listener.onADClosed(this));
    }
}
