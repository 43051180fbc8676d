/*
 * Looks up the draw video ad's views once by id from an inflated root, so binding code can reach
 * them through final fields instead of searching the tree again.
 */
package com.lannevel.adx.sdk.ad.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;

/** The views of R.layout.ad_draw_video. */
public final class DrawVideoViewHolder {
    public final DrawVideoPlayer videoPlayer;
    public final View endCover;
    public final View mainPage;
    public final View detailPage;
    public final View playButton;
    public final View openDetailButton;
    public final TextView actionText;
    public final TextView titleText;
    public final TextView descText;
    public final TextView detailTitleText;
    public final TextView detailDescText;
    public final TextView detailActionText;
    public final ImageView logoImage;
    public final ImageView coverImage;

    /**
     * Each field gets whatever findViewById returns for its id. A layout without that id leaves
     * the field null, and a view whose type differs from the field's type throws
     * ClassCastException here, because the generic result is cast on assignment.
     */
    public DrawVideoViewHolder(View root) {
        videoPlayer = root.findViewById(R.id.draw_video_player);
        endCover = root.findViewById(R.id.draw_video_end_cover);
        mainPage = root.findViewById(R.id.draw_video_main_page);
        detailPage = root.findViewById(R.id.draw_video_detail_page);
        playButton = root.findViewById(R.id.draw_video_play);
        openDetailButton = root.findViewById(R.id.draw_video_open_detail);
        actionText = root.findViewById(R.id.draw_video_action);
        titleText = root.findViewById(R.id.draw_video_title);
        descText = root.findViewById(R.id.draw_video_desc);
        detailTitleText = root.findViewById(R.id.draw_video_detail_title);
        detailDescText = root.findViewById(R.id.draw_video_detail_desc);
        detailActionText = root.findViewById(R.id.draw_video_detail_action);
        logoImage = root.findViewById(R.id.draw_video_logo);
        coverImage = root.findViewById(R.id.draw_video_cover);
    }
}
