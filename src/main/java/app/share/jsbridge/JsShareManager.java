package app.share.jsbridge;

import app.log.Logger2;

import android.net.Uri;
import android.text.TextUtils;

import app.share.ShareApiImpl;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.shell.framework.web.jsbridge.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsShareManager {

    private static JsShareManager instance;

    public boolean enabled;

    private ShareApiImpl shareApi;

    private ShareCallbackRelay shareCallback;

    private a_2 jsCallback;


    private String callbackName;


    private int callbackIndex;


    private String requestId;


    private String thumbUrl;


    private String pageUrl;


    private String description;


    private String title;

    private String extraParam;

    private JsShareManager() {
        enabled = com.tencent.ysdk.shell.framework.g.a_2.a("", true);
        if (enabled) {
            Logger2.info("ShareJSBManager", "ShareJSBManager is enable");
            shareApi = ShareApiImpl.getInstance();
            shareCallback = new ShareCallbackRelay();
        } else {
            Logger2.info("ShareJSBManager", "ShareJSBManager is closed");
        }

    }

    public static synchronized JsShareManager getInstance() {
        if (instance == null) {
            instance = new JsShareManager();
        }
        return instance;
    }

    // Sends the share result back to the pending JS request, then clears it
    private synchronized void reportResult(ShareRet ret) {

        if (jsCallback == null || TextUtils.isEmpty(callbackName)
                || TextUtils.isEmpty(requestId)) {
            return;
        }

        JSONObject args = new JSONObject();
        try {
            args.put("shareType", ret.shareType.name());
            args.put("isFromCap", ret.isFromCap);
            args.put("", ret.retCode);
            args.put("", ret.extInfo);
            args.put("", ret.retMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsCallback.a(callbackName, callbackIndex, requestId, args.toString());
        callbackName = null;
        callbackIndex = 0;
        requestId = null;
    }

    private void prepareShare(String callbackName, String requestId, int callbackIndex, Uri uri, a_2 jsCallback) {

        if (!isEnabled()) {
            return;
        }

        this.callbackName = callbackName;
        this.callbackIndex = callbackIndex;
        this.requestId = requestId;

        this.jsCallback = jsCallback;
        thumbUrl = uri.getQueryParameter("thumbURL");
        pageUrl = uri.getQueryParameter("pageURL");
        title = uri.getQueryParameter("title");
        description = uri.getQueryParameter("description");
        extraParam = uri.getQueryParameter("");
        shareApi.regShareCallBack(shareCallback);
    }

    private boolean isEnabled() {
        if (!enabled) {
            Logger2.error("ShareJSBManager is closed ,set Config Enable first.");
        }
        return enabled;
    }

    public synchronized void shareUrlToWXTimeline(a_2 jsCallback, Uri uri, int index, String reqId, String name) {
        prepareShare(name, reqId, index, uri, jsCallback);
        shareApi.shareURLToWXTimeline(thumbUrl, pageUrl, title, description, extraParam);
    }

    public synchronized void shareUrlToQQFriend(a_2 jsCallback, Uri uri, int index, String reqId, String name) {
        prepareShare(name, reqId, index, uri, jsCallback);
        shareApi.shareURLToQQFriend(thumbUrl, pageUrl, title, description, extraParam);
    }

    public synchronized void shareUrlToQZone(a_2 jsCallback, Uri uri, int index, String reqId, String name) {
        prepareShare(name, reqId, index, uri, jsCallback);
        shareApi.shareURLToQZone(thumbUrl, pageUrl, title, description, extraParam);
    }

    public synchronized void shareUrlToWXFriend(a_2 jsCallback, Uri uri, int index, String reqId, String name) {
        prepareShare(name, reqId, index, uri, jsCallback);
        shareApi.shareURLToWXFriend(thumbUrl, pageUrl, title, description, extraParam);
    }


    private class ShareCallbackRelay implements ShareCallBack {
        @Override
        public void onCancel(ShareRet ret) {
            reportResult(ret);
        }

        @Override
        public void onError(ShareRet ret) {
            reportResult(ret);
        }

        @Override
        public void onSuccess(ShareRet ret) {
            reportResult(ret);
        }
    }
}
