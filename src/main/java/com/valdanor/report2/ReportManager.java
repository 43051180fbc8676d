/*
 * Sends ad tracking reports and keeps each one in a local store until the server answers 200. The
 * reports are win notices, click URLs, macro-filled URLs and a render-info POST. Each report is
 * first inserted into eventStore with a type code: 0 for click, 2 for win, 3 for a render POST
 * body and 4 for a macro URL. It is then handed to the IO executor, which runs sendGetWithRetry or
 * sendPostWithRetry, and a true result deletes the stored row by its log id. flushPendingReports
 * resends stored rows by type and then removes expired ones. init must run first, because each
 * entry point returns early while initialized is false.
 */
package com.valdanor.report2;

import android.content.Context;
import android.os.Build;

import com.valdanor.advert.AdvertCallback;
import com.valdanor.advert.AdvertItem;
import com.valdanor.config.ConfigItem;
import com.valdanor.config.ConfigManager;
import com.valdanor.trackdb.TrackInfoDao;
import com.valdanor.exception.ReportException;
import com.valdanor.http.HttpResponse;
import com.valdanor.papm.crash.PapmCrashPlugin;
import com.valdanor.ssp.SspClient;
import com.valdanor.threading.ThreadManager;
import com.valdanor.track.TrackConfig;
import com.valdanor.track.TrackDbInfo;
import com.valdanor.util.AmiiboLogger;
import com.valdanor.util.AppUtils;
import com.valdanor.util.EncryptManager;
import com.valdanor.util.NetworkUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ReportManager {


    /**
     * Created lazily on the first getInstance call.
     */
    private static ReportManager instance;
    /**
     * Bound to the app id in init; every GET and POST in this class goes through it.
     */
    SspClient httpClient;
    private Context context;

    private ReportManager() {
    }


    /**
     * Set to true only by init. Each send and report method logs and returns while it is false.
     */
    boolean initialized = false;

    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * Local table of pending reports. Rows are written before sending and removed only after a 200
     * response, so unsent reports survive for flushPendingReports.
     */
    TrackInfoDao eventStore;
    String appId;

    /**
     * Builds the value that replaces __WIN_PRICE__: the encryptor's key timestamp, a "!"
     * separator, then the encrypted decimal string of the price (for 150, the encryption of
     * "150").
     */
    private String encryptPrice(int winPrice) {
        return EncryptManager.getInstance().getKeyTimestamp() + "!" +
                EncryptManager.getInstance().encrypt(String.valueOf(winPrice));
    }

    /**
     * 打点请求，失败后 2 秒重试
     */
    final void sendGetWithRetry(
            final String urlStr,
            final int index,
            final int intervalTime,
            final int timeout,
            final AdvertCallback<Boolean> callback) {
        // Returns without calling the callback, so a stored row is neither deleted nor reported as
        // failed.
        if (!initialized) {
            AmiiboLogger.info("ReportManager", "is not Init, just return");
            return;
        }
        try {
            // Callers start at index 1. After attempt 4 fails, the retry scheduled with index 5
            // lands here and reports false through onSuccess, never onFailure, so at most four
            // requests are sent.
            if (index > 4) {
                callback.onSuccess(false);
                return;
            }
            HttpResponse response = httpClient.get(urlStr, timeout);
            // Any non-200 status is thrown so it takes the same retry path as a network error.
            if (response.getStatusCode() != 200) {
                throw new ReportException("trace exception status:" + response.getStatusCode());
            }
            callback.onSuccess(true);
        } catch (Exception e) {
            // Only the exception from the fourth attempt goes to the crash plugin; earlier ones
            // are only printed.
            if (index == 4) {
                PapmCrashPlugin.getInstance().logHandledThrowable(e);
            }
            // Each retry gets its own Timer and runs 2000 ms later on that timer's thread, not on
            // the IO executor. Trace: failures at about 0, 2, 4 and 6 s lead to index 5 at about 8
            // s, which reports false.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Cancelling inside the one task lets this timer's thread end once the retry
                    // has been started.
                    timer.cancel();
                    sendGetWithRetry(urlStr, index + 1, intervalTime, timeout, callback);
                }
            }, 2000);
            e.printStackTrace();
        }
    }

    /**
     * Same four-attempt, 2000 ms retry scheme as sendGetWithRetry, but each attempt POSTs the same
     * postBody array.
     */
    final void sendPostWithRetry(
            final String urlStr,
            final byte[] postBody,
            final int index,
            final int intervalTime,
            final int timeout,
            final AdvertCallback<Boolean> callback) {
        // As with GET, a call made before init returns without calling the callback.
        if (!initialized) {
            AmiiboLogger.info("ReportManager", "is not Init, just return");
            return;
        }
        try {
            if (index > 4) {
                callback.onSuccess(false);
                return;
            }
            HttpResponse response = httpClient.post(urlStr, postBody, timeout);
            if (response.getStatusCode() != 200) {
                throw new ReportException("trace exception status:" + response.getStatusCode());
            }
            callback.onSuccess(true);
        } catch (Exception e) {
            // Only the last attempt's failure is logged to the crash plugin.
            if (index == 4) {
                PapmCrashPlugin.getInstance().logHandledThrowable(e);
            }

            // The retry runs 2000 ms later on a fresh Timer thread with index + 1.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    sendPostWithRetry(urlStr, postBody, index + 1, intervalTime, timeout, callback);
                }
            }, 2000);
            e.printStackTrace();
        }
    }

    /**
     * Binds the HTTP client to appId and opens the track store. The context is kept for the
     * network check and the package and version lookups in reportRenderInfo. initialized is set
     * last, after every field it guards has been assigned.
     */
    public void init(Context ctx, String appId, String secretKey) {
        httpClient = SspClient.getInstance(appId);
        eventStore = TrackInfoDao.getInstance(ctx);
        context = ctx;
        this.appId = appId;
        initialized = true;
    }

    /**
     * 上报渲染及落地页加载信息
     */
    public void reportRenderInfo(final String slotId, final String impId, ReportExtras reportExtras) {
        if (!initialized) {
            AmiiboLogger.info("ReportManager", "is not Init, just return");
            return;
        }
        // With no network the report is dropped, not stored. The other report methods store their
        // rows whatever the network state.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // The body is a form-style string of key=value pairs joined by &.
        StringBuilder uploadStatusPostBody = new StringBuilder();
        uploadStatusPostBody.append("sdk_version=3.4.0");
        // request_id and report_time come from two separate clock reads, so they can differ by a
        // millisecond.
        uploadStatusPostBody.append("&request_id=").append(System.currentTimeMillis());
        uploadStatusPostBody.append("&imp_id=").append(impId);
        uploadStatusPostBody.append("&report_time=").append(System.currentTimeMillis());
        uploadStatusPostBody.append("&app_id=").append(appId);
        uploadStatusPostBody.append("&app_bundle_id=").append(context.getPackageName());
        uploadStatusPostBody.append("&app_version=").append(AppUtils.getAppVersion(context));
        uploadStatusPostBody.append("&os=").append("android");
        uploadStatusPostBody.append("&os_version=").append(Build.VERSION.RELEASE);
        uploadStatusPostBody.append("&model=").append(Build.MODEL);
        // Each extra is appended only when it is not -1. For example, extras with only
        // setIsLandingPageLoad(1) and setLandingPageLoadTime(350) add
        // "&is_landing_page_load=1&landing_page_load_time=350".
        if (reportExtras.getIsRender() != -1) {
            uploadStatusPostBody.append("&is_render=");
            uploadStatusPostBody.append(reportExtras.getIsRender());
        }
        if (reportExtras.getRenderTime() != -1) {
            uploadStatusPostBody.append("&render_time=");
            uploadStatusPostBody.append(reportExtras.getRenderTime());
        }
        if (reportExtras.getIsLandingPageLoad() != -1) {
            uploadStatusPostBody.append("&is_landing_page_load=");
            uploadStatusPostBody.append(reportExtras.getIsLandingPageLoad());
        }
        if (reportExtras.getLandingPageLoadTime() != -1) {
            uploadStatusPostBody.append("&landing_page_load_time=");
            uploadStatusPostBody.append(reportExtras.getLandingPageLoadTime());
        }
        if (reportExtras.getIsDeeplinkLoad() != -1) {
            uploadStatusPostBody.append("&is_deeplink_load=").append(reportExtras.getIsDeeplinkLoad());
        }
        // Stored as type 3 with the whole body as its link, so flushPendingReports can POST it
        // again as it stands.
        final TrackDbInfo eventInfo = TrackDbInfo.create(impId, uploadStatusPostBody.toString(), 3);
        eventStore.insertTrack(eventInfo);
        // getBytes uses the platform default charset.
        final byte[] postBody = uploadStatusPostBody.toString().getBytes();

        // The first attempt runs on the IO executor, off the caller's thread; later attempts run
        // on Timer threads.
        ThreadManager.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                sendPostWithRetry(
                        "https://report.example/s.gif",
                        postBody, 1,
                        2000,
                        ConfigManager.getInstance().getReportTimeout(slotId),
                        new AdvertCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                // Only a true result deletes the row; false, after four failures,
                                // leaves it for flushPendingReports.
                                if (data != null && data) {
                                    eventStore.deleteByLogId(eventInfo.getLogId());
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        });
            }
        });

    }


    /**
     * The advert's ready flag is checked and then set before its tracking config is read. A second
     * call for the same advert therefore returns early, even if the first call found no tracking
     * config or no win URLs.
     */
    public void reportWinNotice(AdvertItem advertItem, final String slotId) {
        if (!initialized) {
            AmiiboLogger.info("ReportManager", "is not Init, just return");
            return;
        }
        // The timeout is looked up per slot before the early returns and captured by every send
        // below.
        final int timeout = ConfigManager.getInstance().getReportTimeout(slotId);
        final String impId = advertItem.getAdvert().getImpId();
        if (advertItem.isReady()) {
            return;
        }
        advertItem.setReady(true);
        TrackConfig trackConfig = advertItem.getTracking();
        if (trackConfig == null) {
            return;
        }
        if (trackConfig.getWinUrls() != null && !trackConfig.getWinUrls().isEmpty()) {
            int winPrice = advertItem.getWinPrice();
            for (int i = 0; i < trackConfig.getWinUrls().size(); i++) {
                String url = trackConfig.getWinUrls().get(i);
                // A zero win price leaves __WIN_PRICE__ in the URL unreplaced.
                if (winPrice != 0) {
                    url = url.replace("__WIN_PRICE__", encryptPrice(winPrice));
                }
                final String urlStr = url;
                // Stored as type 2 with the URL after price substitution, so a later flush resends
                // exactly what was tried here.
                final TrackDbInfo track = TrackDbInfo.create(impId, url, 2);
                eventStore.insertTrack(track);
                // Each URL gets its own IO task, so the win URLs are sent in parallel and retried
                // independently.
                ThreadManager.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendGetWithRetry(urlStr, 1, 2000, timeout, new AdvertCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                // The row for this URL alone is deleted; rows for other URLs of
                                // the same impression are unaffected.
                                if (data != null && data) {
                                    eventStore.deleteByLogId(track.getLogId());
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Unlike reportWinNotice there is no ready flag, so every call stores and sends all click URLs
     * again.
     */
    public void reportClickUrls(AdvertItem advertItem, final String slotId) {
        if (!initialized) {
            AmiiboLogger.info("ReportManager", "is not Init, just return");
            return;
        }
        final int timeout = ConfigManager.getInstance().getReportTimeout(slotId);
        TrackConfig trackConfig = advertItem.getTracking();
        if (trackConfig == null) {
            return;
        }
        // A null or empty URL list sends nothing and stores nothing.
        if (trackConfig.getUrls() != null && !trackConfig.getUrls().isEmpty()) {
            int winPrice = advertItem.getWinPrice();
            final String impId = advertItem.getAdvert().getImpId();
            for (int i = 0; i < trackConfig.getUrls().size(); i++) {
                String url = trackConfig.getUrls().get(i);
                // The same __WIN_PRICE__ rule applies as for win URLs: a zero price leaves the
                // macro in place.
                if (winPrice != 0) {
                    url = url.replace("__WIN_PRICE__", encryptPrice(winPrice));
                }

                final String urlStr = url;
                // Type 0 rows are resent as GET requests by flushPendingReports.
                final TrackDbInfo track = TrackDbInfo.create(impId, url, 0);
                eventStore.insertTrack(track);
                // One IO task per URL; the tasks run concurrently.
                ThreadManager.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendGetWithRetry(urlStr, 1, 2000, timeout, new AdvertCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                if (data != null && data) {
                                    eventStore.deleteByLogId(track.getLogId());
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * 替换宏参数后上报监测链接
     */
    public void reportMacroUrls(AdvertItem advertItem, int width, int height, final String slotId) {
        if (!initialized) {
            AmiiboLogger.info("ReportManager", "is not Init, just return");
            return;
        }
        final int timeout = ConfigManager.getInstance().getReportTimeout(slotId);
        TrackConfig trackConfig = advertItem.getTracking();
        // A null key list returns here; an empty list just runs no iterations.
        if (trackConfig == null || trackConfig.getKeys() == null) {
            return;
        }

        final String impId = advertItem.getAdvert().getImpId();

        for (int i = 0; i < trackConfig.getKeys().size(); i++) {
            String url = trackConfig.getKeys().get(i);
            // Width and height come from the caller, while all four touch coordinates are always
            // filled with -999. For example, width 720 turns __WIDTH__ into 720 and __DOWN_X__
            // into -999.
            url = url.replace("__WIDTH__", String.valueOf(width));
            url = url.replace("__HEIGHT__", String.valueOf(height));
            url = url.replace("__DOWN_X__", String.valueOf(-999));
            url = url.replace("__DOWN_Y__", String.valueOf(-999));
            url = url.replace("__UP_X__", String.valueOf(-999));
            url = url.replace("__UP_Y__", String.valueOf(-999));


            final String urlStr = url;
            // Type 4 marks a macro GET. flushPendingReports resends it as a GET.
            final TrackDbInfo track = TrackDbInfo.create(impId, urlStr, 4);
            eventStore.insertTrack(track);
            // The loop index is copied so the task can tell whether it handles the first URL; only
            // that URL's success is logged.
            final int index = i;
            ThreadManager.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    sendGetWithRetry(urlStr, 1, 2000, timeout, new AdvertCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            // A true result removes the stored macro row; false keeps it for the
                            // next flush.
                            if (data != null && data) {
                                eventStore.deleteByLogId(track.getLogId());
                                if (index == 0) {
                                    AmiiboLogger.info("ReportManager", "impId is: " + impId + " track shake success");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            });
        }
    }

    /**
     * 重新上报本地缓存的上报记录
     */
    public void flushPendingReports() {
        // Like the other entry points, does nothing before init.
        if (!initialized) {
            AmiiboLogger.info("ReportManager", "is not Init, just return");
            return;
        }
        // The whole flush runs as one IO task. First attempts are made one after another on that
        // thread, and retries move to Timer threads.
        ThreadManager.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // Which rows come back, and how many, is decided by the store's query.
                List<TrackDbInfo> trackList = eventStore.queryRecent();
                for (final TrackDbInfo track : trackList) {
                    // Null entries are skipped and left untouched.
                    if (track == null) {
                        continue;
                    }
                    // Types 0, 1, 2 and 4 hold a URL and are resent by GET; type 3 holds a POST
                    // body. Any other type is neither sent nor deleted here.
                    switch (track.getTrackType()) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                            // The stored row has no slot id, so the default timeout replaces the
                            // per-slot one.
                            sendGetWithRetry(track.getTrackLink(), 1, 2000, ConfigItem.defaultReportTimeout, new AdvertCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data) {
                                    if (data != null && data) {
                                        eventStore.deleteByLogId(track.getLogId());
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
                            break;
                        case 3:
                            // For type 3 the stored link is the form body itself, posted to the
                            // same endpoint reportRenderInfo uses.
                            sendPostWithRetry(
                                    "https://report.example/s.gif",
                                    track.getTrackLink().getBytes(),
                                    1, 2000, ConfigItem.defaultReportTimeout, new AdvertCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean data) {
                                            if (data != null && data) {
                                                eventStore.deleteByLogId(track.getLogId());
                                            }
                                        }

                                        @Override
                                        public void onFailure(Exception e) {

                                        }
                                    });
                            break;
                    }
                }
                // 删除过期的上报记录
                eventStore.deleteExpired();
            }
        });
    }

}
