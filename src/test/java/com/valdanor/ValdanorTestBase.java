/*
 * Gives each Robolectric test a fresh SDK. startSdk lets leftover background work finish, clears
 * the SDK's cached singletons by reflection, starts the test server with one app and slot, and
 * points the SDK at it through a preference. Tests then call init, session and load in that order,
 * and use drain and waitFor to wait for background sends. Every wait is bounded and fails the test
 * through assertTrue when it runs out.
 */
package com.valdanor;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdanor.ad.reward.RewardAdManager;
import com.valdanor.amiibo.AmiiboSdk;
import com.valdanor.amiibo.ShakeConfig;
import com.valdanor.amiibo.rewardvideo.RewardVideoCallback;
import com.valdanor.amiibo.rewardvideo.RewardVideoSession;
import com.valdanor.config.ConfigManager;
import com.valdanor.handler.Handlers;
import com.valdanor.oaid.OaidProvider;
import com.valdanor.papm.crash.PapmCrashPlugin;
import com.valdanor.report.AppInfoCache;
import com.valdanor.report2.ReportManager;
import com.valdanor.ssp.SspClient;
import com.valdanor.threading.ThreadManager;
import com.valdanor.trackdb.TrackInfoDao;
import com.valdanor.util.EncryptManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.ValdanorRoutes;

/**
 * Starts the SDK as a host app would, against the stand-in server: app APP with SECRET, slot SLOT
 * (acc_threshold 200, price 150). The SDK's singletons are dropped before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ValdanorTestBase {
    static final String APP = "app1";
    static final String SECRET = "secret1";
    static final String SLOT = "slot1";

    StandInServer server;
    Application app;
    private Thread.UncaughtExceptionHandler savedHandler;

    @Before
    public void startSdk() throws Exception {
        // What the last test left queued runs out against the old singletons before they go.
        drain();
        // Waits, up to 30 s, until the SDK's handler reaches a task posted now.
        final CountDownLatch idle = new CountDownLatch(1);
        Handlers.getInstance().getHandler().post(idle::countDown);
        assertTrue(idle.await(30, TimeUnit.SECONDS));
        // Nulls the static instance field of each listed class; getDeclaredField throws if a class
        // has no such field, which fails the setup.
        for (Class<?> c : new Class<?>[]{RewardAdManager.class, EncryptManager.class, ReportManager.class, ConfigManager.class,
                TrackInfoDao.class, OaidProvider.class, PapmCrashPlugin.class, AppInfoCache.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // RewardAdManager also keeps a static initialized flag, which is reset to false here along
        // with its instance.
        Field initialized = RewardAdManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        server = StandInServer.start();
        ValdanorRoutes.addApp(APP, SECRET);
        ValdanorRoutes.addSlot(APP, new JSONObject().put("id", SLOT).put("acc_threshold", 200).put("price", 150));
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the server address (base URL plus PREFIX) is stored
        // before any SDK call in the test.
        app.getSharedPreferences("pap_trans_sdk", 0).edit()
                .putString(SspClient.DEBUG_HOST_KEY, server.baseUrl() + ValdanorRoutes.PREFIX).commit();
        // The current default handler is kept for restoreHandler, so clearing it here lasts only
        // for this test.
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    /** Starts the SDK and waits until it has its key and the slot configs. */
    void init() throws Exception {
        AmiiboSdk.init(app, APP, SECRET, true);
        drain();
        waitFor(() -> ConfigManager.getInstance().getAccThreshold(SLOT) == 200);
    }

    /** Waits until the SDK's task queue has run what was posted so far. */
    static void drain() throws InterruptedException {
        // Returns only after the executor has run this task, and fails the test after 10 s.
        final CountDownLatch done = new CountDownLatch(1);
        ThreadManager.getSingleExecutor().execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for at most 15 s; an exception from the condition ends the wait and
        // propagates.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
        }
    }

    long calls(String path) {
        // Counts the recorded requests whose path equals the given path exactly.
        return server.calls().stream().filter(path::equals).count();
    }

    static RewardVideoSession session(RewardVideoListener listener) {
        // The listener may be null, which is what the advert view test passes.
        return new RewardVideoSession(new ShakeConfig(SLOT, 1080, 1920, 1), 0, listener);
    }

    /** The load's result: "price:<n>", "complete" or "error:<message>". */
    static String load(RewardVideoSession session) throws InterruptedException {
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // Whichever callback runs first sets result and releases the latch; the latch also makes
        // that write visible to this thread after await.
        session.load(new RewardVideoCallback() {
            @Override
            public void onComplete() {
                result[0] = "complete";
                done.countDown();
            }

            @Override
            public void onStateChanged(int price) {
                result[0] = "price:" + price;
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                result[0] = "error:" + e.getMessage();
                done.countDown();
            }
        });
        assertTrue(done.await(15, TimeUnit.SECONDS));
        return result[0];
    }
}
