package com.lannevel.adx.sdk.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * Checks on bids, and what a click on an ad does. All checks accept null.
 */
public final class AdBidUtils {
    private AdBidUtils() {
    }

    /** The bid carries a creative: native data with at least one asset. */
    public static boolean isValidBid(AdItem.Bid bid) {
        return bid != null && bid.getAdmnative() != null && bid.getAdmnative().getAssets() != null
                && !bid.getAdmnative().getAssets().isEmpty();
    }

    public static boolean isValid(AdItem.Bid bid) {
        return isValidBid(bid);
    }

    /**
     * The bid can be reported on and its payload read: it has a uuid. A bid that only names another
     * source passes this but not isValidBid.
     */
    public static boolean isSupportedBid(AdItem.Bid bid) {
        return bid != null && !TextUtils.isEmpty(bid.getUuid());
    }

    public static boolean isReady(AdItem.Bid bid) {
        return isSupportedBid(bid);
    }

    /**
     * Reports the click (where: 0 the main button, 1 the detail page) and opens the bid's landing
     * page; for download ads that page is the package, which the system downloads.
     */
    public static void handleClick(View view, AdItem.Bid bid, int where, LiquidAdDownloadListener downloadListener) {
        if (bid == null) {
            return;
        }
        LiquidAdTracker.click(bid, where);
        if (TextUtils.isEmpty(bid.getLandingUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bid.getLandingUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AdBidUtils", "no app opens " + bid.getLandingUrl());
        }
    }
}
