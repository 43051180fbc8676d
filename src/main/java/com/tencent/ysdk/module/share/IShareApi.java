/*
 * Declares the sharing calls: bitmap shares to a generic target or to one of four targets, URL
 * shares by image and target link, and screen capture through a capturer the game supplies. It
 * also has hooks through which the game passes activity results and WeChat intents back in.
 * Outcomes reach the callback registered with regShareCallBack.
 */
package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/**
 * Sharing pictures and links to QQ, QZone and WeChat.
 */
public interface IShareApi {
    void captureScreen();

    /**
     * Takes an intent arriving from WeChat; the boolean is the outcome of that check.
     */
    boolean checkWXCallBack(Intent intent);

    /**
     * The game forwards its activity's onActivityResult arguments here unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void regShareCallBack(ShareCallBack callBack);

    void share(Bitmap bitmap, String title, String description, String extInfo);

    void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareToQZone(Bitmap bitmap, String title, String description, String extInfo);

    void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo);

    /**
     * Sets the source of screen pictures that captureScreen uses.
     */
    void setScreenCapturer(IScreenImageCapturer capturer);

    void shareURLToQQFriend(String imageUrl, String targetUrl, String title, String description, String extInfo);

    void shareURLToQZone(String imageUrl, String targetUrl, String title, String description, String extInfo);

    void shareURLToWXFriend(String imageUrl, String targetUrl, String title, String description, String extInfo);

    void shareURLToWXTimeline(String imageUrl, String targetUrl, String title, String description, String extInfo);
}
