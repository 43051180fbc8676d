/*
 * Fetches adverts through SspClient, parses the JSON reply into at most two AdvertItem objects and
 * hands them to a reward video session or an AdvertCallback. The constructor sets up the report
 * and config singletons before any request. Both load methods go through fetchAdverts, which runs
 * the request on the calling thread while holding the loader's lock. It retries once after an
 * encryption reset on status 40010, and on ret 40110 defers to requestWhenReady, which fetches
 * again once the encryption listener reports success. A reply with ret 0 goes through
 * deliverAdverts and parseAdverts, and onSuccess is only called with a non-empty list, so
 * items.get(0) is always present.
 */
package com.valdanor.advert;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.amiibo.SdkConfig2;
import com.valdanor.amiibo.ShakeConfig;
import com.valdanor.amiibo.app.AppMeta;
import com.valdanor.amiibo.rewardvideo.RewardVideoCallback;
import com.valdanor.amiibo.rewardvideo.RewardVideoSession;
import com.valdanor.config.ConfigManager;
import com.valdanor.papm.crash.PapmCrashPlugin;
import com.valdanor.error.AdException;
import com.valdanor.http.HttpResponse;
import com.valdanor.media.AdActionRunner;
import com.valdanor.media.AdRenderer;
import com.valdanor.report2.ReportManager;
import com.valdanor.ssp.SspClient;
import com.valdanor.track.TrackConfig;
import com.valdanor.util.AmiiboLogger;
import com.valdanor.util.EncryptCallback;
import com.valdanor.util.EncryptManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdvertLoader {

    private final Context context;
    private final SspClient sspClient;

    public AdvertLoader(Context context, String appId, String secretKey) {
        // secretKey is the one AmiiboSdk.init was given; SspClient signs with it.
        this.sspClient = SspClient.getInstance(appId, secretKey);
        this.context = context;
        // init comes before flushPendingReports, so the flush runs with this app id.
        ReportManager.getInstance().init(context, appId, secretKey);
        ReportManager.getInstance().flushPendingReports();
        ConfigManager.getInstance().loadAsync(context, appId);
    }

    /**
     * Returns an empty list, never null, when the request name is empty, the reply has no object
     * under that name, or its "list" array is missing or empty; otherwise it copies each entry's
     * fields onto a new SdkConfig2 and TrackConfig.
     */
    private List<AdvertItem> parseAdverts(ShakeConfig request, JSONObject data) {
        List<AdvertItem> adverts = new LinkedList<>();
        String key = request.getName();
        if (TextUtils.isEmpty(key)) return adverts;
        JSONObject typeObject = data.optJSONObject(key);
        if (typeObject == null) return adverts;
        JSONArray list = typeObject.optJSONArray("list");
        if (list == null || list.length() == 0) return adverts;
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            // Parsing stops at the first entry that is not a JSON object, and any entries after it
            // are dropped even if they are valid.
            if (object == null) return adverts;
            // At most two items are kept: with a list of five objects, the third pass returns the
            // first two.
            if (adverts.size() >= 2) return adverts;
            AdvertItem item = new AdvertItem();
            SdkConfig2 advert = new SdkConfig2();
            advert.setPackageName(object.optString("ad_id"));
            advert.setExtraInfo(object.optString("template_id"));
            advert.setImpId(object.optString("imp_id"));
            // price becomes the advert state, which the load methods later use as the position;
            // optInt gives 0 when price is missing or not numeric.
            advert.setState(object.optInt("price"));
            advert.setUserId(object.optString("title"));
            advert.setDeviceId(object.optString("logo_name"));
            advert.setAppId(object.optString("logo_url"));
            advert.setAppKey(object.optString("description"));
            advert.setVersion(object.optString("video_url"));
            advert.setOsVersion(object.optString("video_background_url"));
            advert.setAppVersion(object.optString("icon_url"));
            advert.setChannel(object.optString("popup_url"));
            advert.setSubType(object.optInt("duration"));
            JSONObject appObject = object.optJSONObject("app_detail");
            if (appObject != null) {
                AppMeta appMeta = new AppMeta();
                appMeta.setVersion(appObject.optString("app_version"));
                appMeta.setDeveloper(appObject.optString("developer"));
                appMeta.setPackageName(appObject.optString("app_name"));
                appMeta.setChannel(appObject.optString("permission_link"));
                appMeta.setAppId(appObject.optString("privacy_policy_link"));
                advert.setAppMeta(appMeta);
            }
            // img_list entries are kept as given, empty strings included, unlike the tracking
            // lists below.
            JSONArray imgArray = object.optJSONArray("img_list");
            List<String> imgList = new ArrayList<>();
            if (imgArray != null) {
                for (int j = 0; j < imgArray.length(); j++) {
                    imgList.add(imgArray.optString(j));
                }
            }
            advert.setBlockedPackages(imgList);
            advert.setSdkVersion(object.optString("button"));
            advert.setBuildNo(object.optString("brand"));
            item.setAdvert(advert);
            // The item is added before its tracking is built, but the list holds the same
            // reference, so setTracking below still reaches it.
            adverts.add(item);
            TrackConfig tracking = new TrackConfig();
            JSONArray impressionLinks = object.optJSONArray("impression_link");
            // Empty URLs are dropped, and when an array is absent its setter is not called, so the
            // TrackConfig keeps whatever it starts with.
            if (impressionLinks != null) {
                List<String> impressions = new ArrayList<>();
                for (int j = 0; j < impressionLinks.length(); j++) {
                    String url = impressionLinks.optString(j);
                    if (!TextUtils.isEmpty(url)) impressions.add(url);
                }
                tracking.setUrls(impressions);
            }
            JSONArray clickLinks = object.optJSONArray("click_link");
            if (clickLinks != null) {
                List<String> clicks = new ArrayList<>();
                for (int j = 0; j < clickLinks.length(); j++) {
                    String url = clickLinks.optString(j);
                    if (!TextUtils.isEmpty(url)) clicks.add(url);
                }
                tracking.setKeys(clicks);
            }
            JSONArray downloadLinks = object.optJSONArray("notice_link");
            if (downloadLinks != null) {
                List<String> downloads = new ArrayList<>();
                for (int j = 0; j < downloadLinks.length(); j++) {
                    String url = downloadLinks.optString(j);
                    if (!TextUtils.isEmpty(url)) downloads.add(url);
                }
                tracking.setNoticeUrls(downloads);
            }
            // optString yields an empty string when a key is absent, so neither link field is set
            // to null.
            String deepLink = object.optString("deep_link");
            String landingPageLink = object.optString("landing_page_link");
            tracking.setVersion(landingPageLink);
            tracking.setChannel(deepLink);
            item.setTracking(tracking);
        }
        return adverts;
    }

    private void deliverAdverts(final ShakeConfig request, final AdvertCallback<List<AdvertItem>> callback, JSONObject data) {
        final List<AdvertItem> adverts = parseAdverts(request, data);
        // An empty parse result becomes the same "No advert resource" failure that fetchAdverts
        // raises for a missing data object.
        if (adverts == null || adverts.size() == 0) {
            callback.onFailure(new AdException("No advert resource"));
        } else {
            callback.onSuccess(adverts);
        }
    }

    /**
     * Clears the current key and waits for the encryption listener. On true it fetches again;
     * otherwise it fails with a timeout.
     */
    private void requestWhenReady(final ShakeConfig request, final int timeout, final int adType, final AdvertCallback<List<AdvertItem>> callback) {
        EncryptManager.getInstance().clearKey();
        EncryptManager.getInstance().addListener(new EncryptCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // The re-fetch reuses the already resolved timeout and adType; if the server
                    // answers 40110 again, another listener is registered and the cycle repeats.
                    fetchAdverts(request, timeout, adType, callback);
                } else {
                    callback.onFailure(new AdException("request advert timeout"));
                }
            }
        });
    }

    public synchronized void loadAdvert(final RewardVideoSession session, final ShakeConfig request, int timeout) {
        // When the reply is not 40110, this callback runs before loadAdvert returns, so show is
        // called synchronously while the loader's lock is held.
        fetchAdverts(request, timeout, 3, new AdvertCallback<List<AdvertItem>>() {
            @Override
            public void onSuccess(List<AdvertItem> items) {
                session.setRequest(request);
                session.copyFrom(items.get(0));
                // A price of 0 switches the session to delegate mode; any other price, say 150,
                // turns delegate mode off and sets the position to 150.
                if (session.getAdvert().getState() == 0) {
                    session.setUseDelegate(true);
                } else {
                    session.setUseDelegate(false);
                    session.setPosition(session.getAdvert().getState());
                }
                session.show();
            }

            @Override
            public void onFailure(Exception e) {
                // A failed fetch only resets the session's retry state; nothing is shown and the
                // error is not passed on.
                session.getRetry().reset();
            }
        });
    }

    public synchronized void loadAdvertWithListener(final RewardVideoSession session, final ShakeConfig request, final RewardVideoCallback callback, int timeout) {
        fetchAdverts(request, timeout, 3, new AdvertCallback<List<AdvertItem>>() {
            @Override
            public void onSuccess(List<AdvertItem> items) {
                session.setRequest(request);
                session.copyFrom(items.get(0));
                // The renderer is prepared before the action task runs on the path from the
                // advert's version field, which parseAdverts filled from video_url.
                AdRenderer.prepare();
                String path = session.getAdvert().getVersion();
                AdActionRunner.ActionTask task = new AdActionRunner.ActionTask(path, new AdActionRunner.ActionListener() {
                    @Override
                    public void onComplete() {
                        // The price is checked only after the task completes: 0 clears the
                        // position and reports onComplete, while a nonzero price such as 150
                        // becomes the position and is reported through onStateChanged(150).
                        if (session.getAdvert().getState() == 0) {
                            session.setUseDelegate(true);
                            session.setPosition(0);
                            callback.onComplete();
                        } else {
                            session.setUseDelegate(false);
                            session.setPosition(session.getAdvert().getState());
                            callback.onStateChanged(session.getAdvert().getState());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onError(e);
                    }
                });
                Log.i("ULinkFeedAdvert", path);
                task.run();
            }

            @Override
            public void onFailure(Exception e) {
                // Fetch failures and task errors both reach the caller through onError.
                callback.onError(e);
            }
        });
    }

    public synchronized void fetchAdverts(final ShakeConfig request, int timeout, int adType, final AdvertCallback<List<AdvertItem>> callback) {
        // Without a callback nothing is requested, since results have no other way out.
        if (callback == null) return;
        try {
            // A timeout of 0 is looked up in ConfigManager by request name, with 0 passed as the
            // fallback.
            if (timeout == 0) timeout = ConfigManager.getInstance().getRequestTimeout(request.getName(), timeout);
            HttpResponse response = sspClient.requestAd(context, request, timeout, adType);
            int statusCode = response.getStatusCode();
            // Status 40010 resets EncryptManager and retries once; a second non-200 status, 40010
            // included, falls through to the server error below.
            if(statusCode == 40010) {
                EncryptManager.getInstance().reset();
                response = sspClient.requestAd(context, request, timeout, adType);
                statusCode = response.getStatusCode();
            }
            if (statusCode != 200) {
                callback.onFailure(new AdException("server error status:" + statusCode));
                return;
            }
            String resultJson = response.getBody();
            AmiiboLogger.debug("ULinkFeedAdvert", resultJson);
            JSONObject result = new JSONObject(resultJson);
            // A missing ret reads as -1 and lands in the generic failure branch as code -1.
            final int ret = result.optInt("ret", -1);
            String requestId = result.optString("request_id");
            AmiiboLogger.info("ULinkFeedAdvert", "resultJson is : " + result);
            AmiiboLogger.info("ULinkFeedAdvert", "requestId is : " + requestId);
            JSONObject data = result.optJSONObject("data");
            // ret 40110 hands control to requestWhenReady, which reports later through the same
            // callback instead of failing here.
            if (ret == 40110) {
                requestWhenReady(request, timeout, adType, callback);
            } else if (ret == 0) {
                if (data == null) {
                    callback.onFailure(new AdException("No advert resource"));
                } else {
                    deliverAdverts(request, callback, data);
                }
            } else {
                callback.onFailure(new AdException("get advert resource exception code:" + ret));
            }
        } catch (Throwable e) {
            callback.onFailure(new AdException(e.getMessage()));
            e.printStackTrace();
            PapmCrashPlugin.getInstance().logHandledThrowable(e);
        }
    }
}
