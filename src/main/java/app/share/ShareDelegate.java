/*
 * Lists what a share module must provide for ShareApiImpl to forward calls to it: screen capture,
 * an intent check, activity-result forwarding, callback registration, a capturer setter, and
 * bitmap and URL shares. A module is used only if the manager returns it under "share" and it
 * implements this interface.
 */
package app.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public interface ShareDelegate {


    void captureScreen();

    boolean checkWXCallBack(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void regShareCallBack(ShareCallBack callBack);

    void share(Bitmap bitmap, String title, String description, String extInfo);

    void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareToQZone(Bitmap bitmap, String title, String description, String extInfo);

    void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo);

    void setScreenCapturer(IScreenImageCapturer capturer);

    /**
     * The same targets as the bitmap methods, but with an image URL and a target URL in place of
     * the bitmap.
     */
    void shareUrlToQQFriend(String imageUrl, String targetUrl, String title, String description, String extInfo);

    void shareUrlToQZone(String imageUrl, String targetUrl, String title, String description, String extInfo);

    void shareUrlToWXFriend(String imageUrl, String targetUrl, String title, String description, String extInfo);

    void shareUrlToWXTimeline(String imageUrl, String targetUrl, String title, String description, String extInfo);
}
