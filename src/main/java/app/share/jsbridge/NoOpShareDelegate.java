/*
 * Stands in as the share module when no share SDK is present. It takes the module name "share",
 * the name ShareApiImpl looks up, and answers each share or capture request by sending an error
 * ShareRet with code -1 to the last registered callback. Answers are delivered synchronously,
 * inside the call that asked for them. The activity-result and capturer methods do nothing, and
 * checkWXCallBack returns false.
 */
package app.share.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;

import app.share.ShareDelegate;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;

import sdk.module.ModuleBase;

public class NoOpShareDelegate extends ModuleBase implements ShareDelegate {
    public class Placeholder {
    }

    /**
     * Only the latest registration is kept; it is null until regShareCallBack runs, and any error
     * raised before then reaches no one.
     */
    private ShareCallBack callBack;

    /** No share SDK is here: every share is answered with an error. */
    private void answerError(ShareRet.ShareType type, boolean fromCap, String extInfo) {
        ShareRet ret = new ShareRet();
        ret.shareType = type;
        ret.isFromCap = fromCap;
        ret.retCode = -1;
        ret.retMsg = "no share SDK";
        // A null extInfo is replaced so that the callback never receives null here.
        ret.extInfo = extInfo == null ? "" : extInfo;
        if (callBack != null) {
            callBack.onError(ret);
        }
    }

    /**
     * The name set here is what the module lookup in ShareApiImpl matches.
     */
    public NoOpShareDelegate() {
        name = "share";
    }

    @Override
    public void init() {
    }

    @Override
    public void captureScreen() {
        // Capture has no share type, so null is passed and isFromCap is set to true.
        answerError(null, true, "");
    }

    @Override
    public boolean checkWXCallBack(Intent intent) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void regShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void share(Bitmap bitmap, String title, String description, String extInfo) {
        // The general share also has no target type, so the type is null.
        answerError(null, false, extInfo);
    }

    @Override
    public void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo) {
        answerError(ShareRet.ShareType.QQFriend, false, extInfo);
    }

    @Override
    public void shareToQZone(Bitmap bitmap, String title, String description, String extInfo) {
        answerError(ShareRet.ShareType.QZone, false, extInfo);
    }

    @Override
    public void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo) {
        answerError(ShareRet.ShareType.WXFriend, false, extInfo);
    }

    @Override
    public void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo) {
        answerError(ShareRet.ShareType.WXTimeline, false, extInfo);
    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer capturer) {

    }

    @Override
    public void shareUrlToQQFriend(String imageUrl, String targetUrl, String title, String description, String extInfo) {
        answerError(ShareRet.ShareType.QQFriend, false, extInfo);
    }

    @Override
    public void shareUrlToQZone(String imageUrl, String targetUrl, String title, String description, String extInfo) {
        answerError(ShareRet.ShareType.QZone, false, extInfo);
    }

    @Override
    public void shareUrlToWXFriend(String imageUrl, String targetUrl, String title, String description, String extInfo) {
        answerError(ShareRet.ShareType.WXFriend, false, extInfo);
    }

    @Override
    public void shareUrlToWXTimeline(String imageUrl, String targetUrl, String title, String description, String extInfo) {
        answerError(ShareRet.ShareType.WXTimeline, false, extInfo);
    }


}
