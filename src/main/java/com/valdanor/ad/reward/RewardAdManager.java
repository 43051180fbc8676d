/*
 * Singleton that starts the reward-video ad SDK and then routes load, show and report calls to it.
 * init keeps the application, starts app state and the crash plugin on the calling thread, then
 * queues the rest of the setup on ThreadManager's single executor, where it creates the
 * AdvertLoader and sets the static initialized flag last. Most public calls post their work to
 * that same executor and check isReady there, so a call that runs before setup has finished does
 * nothing and reports nothing back. The two showAdvert methods run on the caller's thread and
 * return false until setup is done.
 */
package com.valdanor.ad.reward;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valdanor.advert.AdvertItem;
import com.valdanor.advert.AdvertLoader;
import com.valdanor.amiibo.ShakeConfig;
import com.valdanor.amiibo.rewardvideo.RewardVideoAdActivity;
import com.valdanor.amiibo.rewardvideo.RewardVideoCallback;
import com.valdanor.amiibo.rewardvideo.RewardVideoSession;
import com.valdanor.amiibo.view.AdvertViewHelper;
import com.valdanor.amiibo.view.ViewOptions;
import com.valdanor.oaid.callback.ConfigCallback;
import com.valdanor.core.PapmAppState;
import com.valdanor.extra.ExtraSdk;
import com.valdanor.oaid.OaidProvider;
import com.valdanor.papm.crash.PapmCrashPlugin;
import com.valdanor.report2.ReportManager;
import com.valdanor.sdk.SdkEnvironment;
import com.valdanor.threading.ThreadManager;
import com.valdanor.util.AppUtils;
import com.valdanor.util.EncryptManager;
import com.valdanor.util.PrefsStore;

import java.util.List;

public class RewardAdManager {

    /**
     * Created lazily by getInstance.
     */
    private static RewardAdManager instance;
    /**
     * Overwritten on every init call, even when the SDK is already ready.
     */
    public boolean debugMode = false;
    /**
     * Created inside init's background task, so it stays null until that task has run.
     */
    private AdvertLoader adManager;
    /**
     * Static and set by init; the activity launch and showAdvertView use it as their Context, and
     * getApplication returns it.
     */
    private static Application appContext;

    /**
     * Double-checked creation under the class lock: the second null check stops two threads that
     * both saw null from each building an instance.
     */
    public static RewardAdManager getInstance() {
        if (instance == null) {
            synchronized (RewardAdManager.class) {
                if (instance == null) {
                    instance = new RewardAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every queued task runs on the shared single executor, not on the caller's thread.
     */
    private void postTask(final Runnable task) {
        ThreadManager.getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /**
     * 启动激励视频播放窗口
     */
    private void launchRewardVideo(String posId) {
        // Before setup finishes, the launch is dropped without any notice.
        if (!isReady()) {
            return;
        }

        Intent intent = new Intent(appContext, RewardVideoAdActivity.class);
        // setFlags replaces all existing flags, so it has to come before addFlags; in the other
        // order NEW_TASK would be cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Android requires NEW_TASK when an activity is started from an Application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("posId", posId);
        appContext.startActivity(intent);
    }

    private boolean isReady() {
        // Both checks are needed: initialized is static, and the setup task sets it only after
        // adManager has been assigned.
        return initialized && adManager != null;
    }

    /**
     * 初始化
     */
    public void init(final Application application, final String appId, final String secretKey, boolean debug) {
        appContext = application;
        debugMode = debug;
        // A repeat call returns here only once the background setup has completed; a second call
        // made before that passes and queues setup again.
        if (isReady()) {
            return;
        }
        final Context context = application.getApplicationContext();
        // App state is started synchronously, with an environment that returns fixed app id and
        // SDK version strings.
        PapmAppState.getInstance().init(application, new SdkEnvironment() {
            @Override
            public String getAppId() {
                return "124";
            }

            @Override
            public String getSdkVersion() {
                return "3.4.0";
            }

            @Override
            public String getDeviceId() {
                // Device id is the UUID when it is non-empty, otherwise the seed number turned
                // into a string.
                String uuid = AppUtils.getUuid();
                if (!TextUtils.isEmpty(uuid)) {
                    return uuid;
                }

                return "" + AppUtils.getSeed(context, 0);
            }
        });
        PapmAppState.getInstance().setTag("1665240131720");
        // Only filterProcesses is overridden, so the other limits keep the interface defaults, for
        // example 20 uploads per type each day and 60 s between uploads of the same stack.
        PapmCrashPlugin.getInstance().init(new ConfigCallback() {
            @Override
            public boolean filterProcesses(List<String> callstack) {
                // A list with any name containing com.valdanor gives false. Only lists without such
                // a name give true.
                for (final String s : callstack) {
                    if (s.contains(("com.valdanor"))) {
                        return false;
                    }
                }

                return true;
            }
        });
        // Helpers start in a fixed order, then adManager is created, and the flag is set last so
        // that isReady never sees the flag true while adManager is still null.
        postTask(new Runnable() {
            @Override
            public void run() {
                PrefsStore.getInstance().init(context);
                EncryptManager.getInstance().init(context, appId);
                OaidProvider.getInstance().init(context);
                ExtraSdk.getInstance().init(context);
                // 初始化激励视频广告管理类
                adManager = new AdvertLoader(context, appId, secretKey);
                // The volatile write comes after adManager is assigned, so any thread that reads
                // the flag as true also sees the loader.
                initialized = true;
            }
        });
    }

    /**
     * 展示激励视频
     */
    public void showRewardVideo(final RewardVideoSession session) {
        session.setState(session.getState());
        postTask(new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    // The pos id and the session are handed to the activity's launcher before the
                    // activity starts; launchRewardVideo checks isReady again.
                    RewardVideoAdActivity.launcher.start(session.getConfig().getPosId(), session);
                    launchRewardVideo(session.getConfig().getPosId());
                }
            }
        });
    }

    /**
     * 加载激励视频
     */
    public void loadRewardVideo(final RewardVideoSession session, final ShakeConfig config, int timeoutMs) {
        // When the session already holds a config with a pos id, showCached runs at once on the
        // caller's thread, and config and timeoutMs go unused.
        if (session.getConfig() != null && session.getConfig().getPosId() != null) {
            session.showCached();
        } else {
            postTask(new Runnable() {
                @Override
                public void run() {
                    if (isReady()) {
                        adManager.loadAdvert(session, config, timeoutMs);
                    }
                }
            });
        }
    }

    /**
     * Unlike loadRewardVideo, there is no cached-session shortcut: the load is always queued.
     */
    public void loadRewardVideoWithListener(final RewardVideoSession session, final ShakeConfig config,
                                            final RewardVideoCallback callback, int timeoutMs) {
        postTask(new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    adManager.loadAdvertWithListener(session, config, callback, timeoutMs);
                }
            }
        });
    }

    /**
     * 上报点击、展示结果
     */
    public void reportAdvert(final AdvertItem item, final int reportType, final int reportResult) {
        postTask(new Runnable() {
            @Override
            public void run() {
                // Skipped when the item has no request, because the pos id is read from that
                // request.
                if (isReady() && item.getRequest() != null) {
                    ReportManager.getInstance().reportMacroUrls(item, reportType, reportResult, item.getRequest().getPosId());
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and returns false until setup completes.
     */
    public boolean showAdvert(final AdvertItem advert) {
        if (isReady()) {
            return AdvertViewHelper.showAdvert(advert);
        }

        return false;
    }

    public boolean showAdvertView(String positionId, final AdvertItem advert, final ViewOptions options) {
        if (isReady()) {
            // The stored application is the context used to show the view.
            return AdvertViewHelper.showAdvert(appContext, positionId, advert, options);
        }

        return false;
    }

    public Application getApplication() {
        return appContext;
    }

    public void reportClick(AdvertItem item) {
        postTask(new Runnable() {
            @Override
            public void run() {
                // Same guard as reportAdvert: not ready or no request means nothing is reported.
                if (isReady() && item.getRequest() != null) {
                    ReportManager.getInstance().reportClickUrls(item, item.getRequest().getPosId());
                }
            }
        });
    }

    /**
     * Static and volatile, so a value written on the executor thread is visible to callers on
     * other threads.
     */
    private static volatile boolean initialized = false;
}
