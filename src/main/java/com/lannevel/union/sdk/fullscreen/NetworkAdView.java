package com.lannevel.union.sdk.fullscreen;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The view a network gives for a feed, banner or draw ad, for the app to place: GDT's express feed
 * view and banner view (GDT's adapter listens to them), TT's express ads' view, KS's feed and draw
 * views, and the own ad SDK's draw view (which tracks itself). Native data (GDT's and TT's
 * self-render ads, Baidu's and the own ad SDK's feed ads) has none. A TT express ad is rendered
 * before its view is handed over, as the interstitial does. A TT or KS view's show and click are
 * reported, then told to the feed ad's interaction listener.
 */
final class NetworkAdView implements TTNativeExpressAd.AdInteractionListener, KsFeedAd.AdInteractionListener,
        KsDrawAd.AdInteractionListener {
    private final AdInfo adInfo;
    private final UnionFeedAd feedAd;
    private View view;

    private NetworkAdView(AdInfo adInfo, UnionFeedAd feedAd) {
        this.adInfo = adInfo;
        this.feedAd = feedAd;
    }

    /** The view of the network's ad, null when it has none; feedAd: the feed ad it is, null for a banner or draw ad. */
    static View of(Object ad, AdInfo adInfo, UnionFeedAd feedAd) {
        NetworkAdView events = new NetworkAdView(adInfo, feedAd);
        Context context = UnionActivityUtils.getInstance().getCurrentActivity();
        if (ad instanceof View) {
            events.view = (View) ad;
        } else if (ad instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) ad).setExpressInteractionListener(events);
            ((TTNativeExpressAd) ad).render();
            events.view = ((TTNativeExpressAd) ad).getExpressAdView();
        } else if (ad instanceof KsFeedAd) {
            events.view = ((KsFeedAd) ad).getFeedView(context, events);
        } else if (ad instanceof KsDrawAd) {
            events.view = ((KsDrawAd) ad).getDrawView(context, events);
        } else if (ad instanceof LiquidDrawVideoAd) {
            ((LiquidDrawVideoAd) ad).render();
            events.view = ((LiquidDrawVideoAd) ad).getView();
        }
        return events.view;
    }

    private void shown() {
        AdReporter.reportShow(adInfo);
        if (feedAd != null && feedAd.getInteractionListener() != null) {
            feedAd.getInteractionListener().onAdShow(view);
        }
    }

    private void clicked() {
        AdReporter.reportClick(adInfo);
        if (feedAd != null && feedAd.getInteractionListener() != null) {
            feedAd.getInteractionListener().onAdClick(view);
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        shown();
    }

    @Override
    public void onAdClicked(View view, int type) {
        clicked();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
    }

    @Override
    public void onAdDismiss() {
    }

    @Override
    public void onAdShow() {
        shown();
    }

    @Override
    public void onAdClicked() {
        clicked();
    }
}
