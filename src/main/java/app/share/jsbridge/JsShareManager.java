/*
 * Takes URL-share requests whose parameters arrive as query parameters of a Uri, forwards them
 * through the ShareApiImpl singleton and returns each result as a JSON string through the
 * jsCallback object that came with the request. Each request stores its callback name, index and
 * request id in fields, so only one request is pending at a time and a newer one overwrites an
 * older one. Success, cancel and error all reach reportResult, which sends once and then clears
 * the ids, so a repeated result is dropped. When sharing is disabled, the request is answered at
 * once with a failure.
 */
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

    /**
     * Read once in the constructor; it is public, and isEnabled reads its current value on each
     * request.
     */
    public boolean enabled;

    /**
     * Both this and shareCallback are created only when enabled was true at construction.
     */
    private ShareApiImpl shareApi;

    private ShareCallbackRelay shareCallback;

    private a_2 jsCallback;


    private String callbackName;


    /**
     * Reset to 0 after each report.
     */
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

        // With no callback object, name or id, the result is discarded; this also rejects a second
        // result after the first one has cleared the fields.
        if (jsCallback == null || TextUtils.isEmpty(callbackName)
                || TextUtils.isEmpty(requestId)) {
            return;
        }

        JSONObject args = new JSONObject();
        try {
            // Requires ret.shareType to be non-null, because name() is called on it.
            args.put("shareType", ret.shareType.name());
            args.put("isFromCap", ret.isFromCap);
            args.put("", ret.retCode);
            args.put("", ret.extInfo);
            args.put("", ret.retMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsCallback.a(callbackName, callbackIndex, requestId, args.toString());
        // Clearing the name and id makes the guard above reject any later result until a new
        // request sets them.
        callbackName = null;
        callbackIndex = 0;
        requestId = null;
    }

    // False when sharing is off: the page then hears a failed share of the given type at once
    private boolean prepareShare(String callbackName, String requestId, int callbackIndex, Uri uri, a_2 jsCallback, ShareRet.ShareType type) {

        // The callback details are stored before the enabled check so that the failure report
        // below has somewhere to go.
        this.callbackName = callbackName;
        this.callbackIndex = callbackIndex;
        this.requestId = requestId;

        this.jsCallback = jsCallback;
        if (!isEnabled()) {
            ShareRet closed = new ShareRet();
            closed.shareType = type;
            closed.retCode = -1;
            closed.retMsg = "share is closed";
            reportResult(closed);
            return false;
        }
        // Uri.getQueryParameter returns null for a missing parameter, so absent fields reach the
        // share call as null.
        thumbUrl = uri.getQueryParameter("thumbURL");
        pageUrl = uri.getQueryParameter("pageURL");
        title = uri.getQueryParameter("title");
        description = uri.getQueryParameter("description");
        extraParam = uri.getQueryParameter("");
        // The relay is registered again on every request, so each new delegate lookup receives it
        // too.
        shareApi.regShareCallBack(shareCallback);
        return true;
    }

    private boolean isEnabled() {
        if (!enabled) {
            Logger2.error("ShareJSBManager is closed ,set Config Enable first.");
        }
        return enabled;
    }

    /**
     * Uses the same lock as reportResult; Java locks are reentrant, so a delegate that answers
     * inside the call, as NoOpShareDelegate does, can report while this lock is held.
     */
    public synchronized void shareUrlToWXTimeline(a_2 jsCallback, Uri uri, int index, String reqId, String name) {
        if (prepareShare(name, reqId, index, uri, jsCallback, ShareRet.ShareType.WXTimeline)) {
            shareApi.shareURLToWXTimeline(thumbUrl, pageUrl, title, description, extraParam);
        }
    }

    public synchronized void shareUrlToQQFriend(a_2 jsCallback, Uri uri, int index, String reqId, String name) {
        if (prepareShare(name, reqId, index, uri, jsCallback, ShareRet.ShareType.QQFriend)) {
            shareApi.shareURLToQQFriend(thumbUrl, pageUrl, title, description, extraParam);
        }
    }

    public synchronized void shareUrlToQZone(a_2 jsCallback, Uri uri, int index, String reqId, String name) {
        if (prepareShare(name, reqId, index, uri, jsCallback, ShareRet.ShareType.QZone)) {
            shareApi.shareURLToQZone(thumbUrl, pageUrl, title, description, extraParam);
        }
    }

    public synchronized void shareUrlToWXFriend(a_2 jsCallback, Uri uri, int index, String reqId, String name) {
        if (prepareShare(name, reqId, index, uri, jsCallback, ShareRet.ShareType.WXFriend)) {
            shareApi.shareURLToWXFriend(thumbUrl, pageUrl, title, description, extraParam);
        }
    }


    /**
     * All three outcomes take the same path, so the page gets one message per request whatever the
     * outcome.
     */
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
