package com.valdanor.amiibo.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanor.ad.reward.RewardAdManager;
import com.valdanor.advert.AdvertItem;
import com.valdanor.amiibo.rewardvideo.RewardVideoSession;
import com.valdanor.report2.ReportExtras;
import com.valdanor.report2.ReportManager;
import com.valdanor.track.TrackConfig;

/**
 * Shows loaded adverts: a reward video full screen, or an advert card in the host's view.
 */
public class AdvertViewHelper {

    /**
     * Shows a loaded reward video full screen; false for anything else.
     */
    public static boolean showAdvert(AdvertItem advert) {
        if (!(advert instanceof RewardVideoSession) || advert.getRequest() == null) {
            return false;
        }
        ((RewardVideoSession) advert).show();
        return true;
    }

    /**
     * Adds the advert's card (title and button) at the bottom of the options' container, and
     * reports the impression and the win notice. A tap on the card is a click.
     */
    public static boolean showAdvert(final Context context, final String positionId, final AdvertItem advert, final ViewOptions options) {
        if (advert == null || advert.getAdvert() == null || options == null || options.getContainer() == null) {
            return false;
        }
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(24, 24, 24, 24);
        TextView title = new TextView(context);
        title.setText(advert.getAdvert().getUserId());
        title.setTextColor(Color.DKGRAY);
        card.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView button = new TextView(context);
        button.setText(TextUtils.isEmpty(advert.getAdvert().getSdkVersion()) ? "Open" : advert.getAdvert().getSdkVersion());
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        button.setPadding(24, 12, 24, 12);
        card.addView(button);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(context, positionId, advert, options);
            }
        });
        options.getContainer().addView(card, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The impression links are the ones ReportManager.reportClickUrls sends.
        RewardAdManager.getInstance().reportClick(advert);
        ReportManager.getInstance().reportWinNotice(advert, positionId);
        return true;
    }

    /**
     * A click on the shown advert: reports it (its click links, sized to the container), opens the
     * deep link or else the landing page, reports which one opened, then tells the options'
     * listener.
     */
    public static void click(Context context, String positionId, AdvertItem advert, ViewOptions options) {
        RewardAdManager.getInstance().reportAdvert(advert, options.getContainer().getWidth(), options.getContainer().getHeight());
        TrackConfig tracking = advert.getTracking();
        if (tracking != null) {
            ReportExtras extras = new ReportExtras();
            boolean deepLink = !TextUtils.isEmpty(tracking.getChannel());
            if (deepLink) {
                extras.setIsDeeplinkLoad(open(context, tracking.getChannel(), true) ? 1 : 0);
            }
            if (extras.getIsDeeplinkLoad() != 1 && !TextUtils.isEmpty(tracking.getVersion())) {
                extras.setIsLandingPageLoad(open(context, tracking.getVersion(), false) ? 1 : 0);
            }
            if (deepLink || extras.getIsLandingPageLoad() != -1) {
                ReportManager.getInstance().reportRenderInfo(positionId, advert.getAdvert().getImpId(), extras);
            }
        }
        if (options.getClickListener() != null) {
            options.getClickListener().onClick(options.getContainer());
        }
    }

    private static boolean open(Context context, String link, boolean onlyIfHandled) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (onlyIfHandled && intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
