package app.share.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;

import app.share.ShareDelegate;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

import sdk.module.ModuleBase;

public class NoOpShareDelegate extends ModuleBase implements ShareDelegate {
    public class Placeholder {
    }

    public NoOpShareDelegate() {
        name = "share";
    }

    @Override
    public void init() {
    }

    @Override
    public void captureScreen() {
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

    }

    @Override
    public void share(Bitmap bitmap, String title, String description, String extInfo) {

    }

    @Override
    public void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo) {

    }

    @Override
    public void shareToQZone(Bitmap bitmap, String title, String description, String extInfo) {

    }

    @Override
    public void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo) {

    }

    @Override
    public void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo) {

    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer capturer) {

    }

    @Override
    public void shareUrlToQQFriend(String imageUrl, String targetUrl, String title, String description, String extInfo) {

    }

    @Override
    public void shareUrlToQZone(String imageUrl, String targetUrl, String title, String description, String extInfo) {

    }

    @Override
    public void shareUrlToWXFriend(String imageUrl, String targetUrl, String title, String description, String extInfo) {

    }

    @Override
    public void shareUrlToWXTimeline(String imageUrl, String targetUrl, String title, String description, String extInfo) {

    }


}
