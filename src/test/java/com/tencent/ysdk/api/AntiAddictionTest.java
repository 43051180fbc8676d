/*
 * Drives the anti-addiction module, the play-time report and the store wake-up through the public
 * SDK calls under Robolectric. Each test calls start() to begin a new process with a fixed device
 * id and the anti-addiction meta-data switch on, creates the SDK on a fresh activity and points
 * its HTTP domain at the StandInServer. start() also registers listeners that collect login
 * results and limit notices into the three lists. visitorLogin() builds on start(): it asks for a
 * guest login, dismisses the real-name page and returns the second login result. Asynchronous work
 * is awaited by polling, and server behaviour is steered through the static
 * AntiAddictRoutes.guestSecondsPerDay, which each test that changes it puts back to 3600 in a
 * finally block.
 */
package com.tencent.ysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import a.a.a.a.c.zenvario.AntiAddictManager;
import app.device.util.PrefsStore;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.AntiAddictRoutes;
import standin.server.StandInServer;

/** Anti-addiction, the play-time report and the app-store wake-up as a game drives them. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    /**
     * Filled by OnLoginNotify and read by the await() polls; the synchronized wrapper keeps the
     * two from racing if the notice comes on another thread.
     */
    private final List<UserLoginRet> logins = Collections.synchronizedList(new ArrayList<UserLoginRet>());
    /**
     * Filled by onLoginLimitNotify; stays empty when notices go to dialogs instead, as the
     * floating-window test checks.
     */
    private final List<AntiAddictRet> loginLimits = new ArrayList<>();
    private final List<AntiAddictRet> timeLimits = new ArrayList<>();
    /**
     * JUnit builds a new instance per test method, so this field and its start() call are
     * evaluated once for each test.
     */
    private final StandInServer server = StandInServer.start();
    private AntiAddictManager anti;
    private Activity activity;

    /**
     * Returns the live meta-data Bundle held by the shadow package manager, so a putString on it
     * changes the meta-data that later reads of the application info see.
     */
    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /**
     * Polls up to 500 times, running pending main-looper work and sleeping 10 ms between checks,
     * so about five seconds of wall time at most; the final check fails the test if the condition
     * never became true.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * The server keeps every request path it has seen, so tests take a count before an action and
     * wait for it to grow rather than for an absolute number.
     */
    private int calls(String path) {
        return Collections.frequency(server.calls(), path);
    }

    /**
     * A game starts the SDK, in a new process, with anti-addiction on; nobody is logged in. (The
     * device id, and so the guest, is the first one this JVM saw.)
     */
    private void start() throws Exception {
        YSDKApiTest.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // The device id and the switch are set before onCreate so they are already in place when
        // the SDK is created on the activity.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "anti-device");
        metaData().putString("YSDK_ZENVARIO_SWITCH", "1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
        anti = AntiAddictManager.getInstance();
        // Later requests go to the test server through the same preference key that the debug
        // page's buttons write.
        PrefsStore.put("key_debug_http_domain", server.baseUrl());
        YSDKApi.logout();
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                logins.add(ret);
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
        anti.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                loginLimits.add(ret);
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                timeLimits.add(ret);
            }
        });
    }

    /** A guest login: the real name is asked for first; closing that page logs in as a visitor. */
    private UserLoginRet visitorLogin() throws Exception {
        // Counted before the login so the wait below looks only for the hit this login causes.
        int shown = calls("/hope/reportExecute");
        YSDKApi.login(ePlatform.Guest);
        // Both the first login notice and the real-name dialog must be present before the page is
        // handled.
        await(() -> logins.size() == 1 && ShadowDialog.getLatestDialog() != null);
        assertEquals(3103, logins.get(0).flag);
        // The real-name page shows over the game and its showing is recorded.
        await(() -> calls("/hope/reportExecute") == shown + 1);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // Closing the page is what produces the second login notice, the visitor login returned
        // below.
        page.dismiss();
        await(() -> logins.size() == 2);
        return logins.get(1);
    }

    @Test
    public void aGuestLoginIsJudgedAndTheVisitorHearsTheTimeLeft() throws Exception {
        start();
        UserLoginRet visitor = visitorLogin();
        assertEquals(0, visitor.ret);
        assertTrue(anti.isTimingRunning());
        await(() -> loginLimits.size() == 1);
        AntiAddictRet tip = loginLimits.get(0);
        assertEquals("Visitor mode", tip.title);
        assertTrue(tip.content, tip.content.contains("minutes left today"));
        // The tip's link is built on the debug domain set in start(), so it starts with the
        // server's base URL.
        assertTrue(tip.url, tip.url.startsWith(server.baseUrl() + "/hope/page/"));
    }

    @Test
    public void aGuestWithoutTimeLeftIsNoVisitorAndTheRealNameWindowCloses() throws Exception {
        start();
        List<Boolean> closed = new ArrayList<>();
        // Each close of the real-name window adds one entry; the assert below expects exactly one.
        anti.setRegisterWindowCloseListener(() -> closed.add(true));
        // With no seconds left for guests, the same visitor login ends with flag 3101 instead of a
        // good login.
        AntiAddictRoutes.guestSecondsPerDay = 0;
        try {
            assertEquals(3101, visitorLogin().flag);
        } finally {
            AntiAddictRoutes.guestSecondsPerDay = 3600;
        }
        assertEquals(1, closed.size());

        // With anti-addiction off the judge is not applied: the same login goes through.
        anti.setSwitchEnabled(false);
        YSDKApi.login(ePlatform.Guest);
        // Two notices came from the first login (the real-name prompt and the refusal), so this
        // login's result is the third.
        await(() -> logins.size() == 3);
        assertEquals(0, logins.get(2).flag);
        assertFalse(anti.isTimingRunning());
    }

    @Test
    public void playTimeIsJudgedEachPeriodAndTheLimitReachesTheGame() throws Exception {
        start();
        visitorLogin();
        int judged = calls("/hope/judgeTiming");
        anti.startTiming();
        // Waits for exactly one new judgement request and a positive status, which shows that
        // startTiming() reached the server.
        await(() -> calls("/hope/judgeTiming") == judged + 1 && anti.getStatus() > 0);
        assertTrue(anti.isTimingActive());
        // Pausing the activity stops the active timing and resuming starts it again; the timing
        // itself stays running between the two.
        YSDKApi.onPause(activity);
        assertFalse(anti.isTimingActive());
        YSDKApi.onResume(activity);
        assertTrue(anti.isTimingActive());

        AntiAddictRoutes.guestSecondsPerDay = 0;
        try {
            // Runs five minutes of main-looper time so the next periodic judgement fires, now with
            // no guest seconds left.
            ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
            await(() -> timeLimits.size() == 1);
        } finally {
            AntiAddictRoutes.guestSecondsPerDay = 3600;
            // Stopped in finally so that a failed wait does not leave the timer scheduled for the
            // next test.
            anti.stopTiming();
        }
        assertEquals("Play time used up", timeLimits.get(0).title);
        // Once the limit is reached, the status falls to 0 and timing is no longer active.
        assertEquals(0, anti.getStatus());
        assertFalse(anti.isTimingActive());
    }

    @Test
    public void inFloatingWindowModeEachNoticeIsShownOverTheGameOnceTheLastIsClosed() throws Exception {
        // Set before start() so the SDK shows notices as dialogs over the game instead of passing
        // them to the listener.
        metaData().putString("YSDK_ZENVARIO_DIALOG_SWITCH", "1");
        start();
        visitorLogin();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals("Visitor mode", shadowOf(tip).getTitle());
        assertTrue(shadowOf(tip).getMessage().toString().contains("minutes left today"));
        // The positive button closes the tip; a later notice shows only after the earlier one is
        // closed.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The login started the timing; the day's time runs out.
        AntiAddictRoutes.guestSecondsPerDay = 0;
        try {
            ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
            // The wait ends when a dialog other than the tip has become the latest one.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != tip);
        } finally {
            AntiAddictRoutes.guestSecondsPerDay = 3600;
            anti.stopTiming();
        }
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(limit.isShowing());
        assertEquals("Play time used up", shadowOf(limit).getTitle());
        // In this mode neither listener list receives anything, because the notices went to
        // dialogs.
        assertTrue(loginLimits.isEmpty() && timeLimits.isEmpty());
    }

    @Test
    public void certificationIsAnsweredForTheUserAndRefusedWithoutOne() throws Exception {
        start();
        List<CertificationRect> answers = Collections.synchronizedList(new ArrayList<CertificationRect>());
        // Setting the callback starts a query; before any login it is answered with ret 1002 and
        // the message "not logged in".
        anti.setQueryCertificationCallback(answers::add);
        await(() -> answers.size() == 1);
        assertEquals(1002, answers.get(0).ret);
        assertEquals("not logged in", answers.get(0).msg);

        visitorLogin();
        // Set again after the login so a second query runs for the visitor, who is neither
        // real-named nor adult.
        anti.setQueryCertificationCallback(answers::add);
        await(() -> answers.size() == 2);
        assertEquals(0, answers.get(1).ret);
        assertEquals(0, answers.get(1).isRealName);
        assertEquals(0, answers.get(1).adultType);
    }

    @Test
    public void playTimeIsReportedEveryMinute() throws Exception {
        // With the debug flag on, the SDK logs each reported event, which is what the wait below
        // matches.
        metaData().putString("sdk_debug", "true");
        start();
        // One minute of main-looper time is enough for the first play-time report.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        await(() -> ShadowLog.getLogsForTag("YSDK SModule").stream()
                .anyMatch(log -> log.msg.startsWith("eventName:YSDK_Game_GameTime")));
    }

    @Test
    public void wakeUpTriesTheStoreServiceThenRetriesAndRecordsTheWake() throws Exception {
        // Wake on, two retries, store minimum version 1; the package installed below is version
        // 10, so it passes the version check.
        metaData().putString("YSDK_WAKE_SWITCH", "1");
        metaData().putString("YSDK_WAKE_RETRY_TIMES", "2");
        metaData().putString("YSDK_WAKE_YYB_MIN_VER", "1");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tencent.android.qqdownloader";
        store.setLongVersionCode(10);
        shadowOf(app.getPackageManager()).installPackage(store);
        // Binding to the store's service is made to fail, so the first try is followed by both
        // retries: 1 + 2 = 3 service starts.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(store.packageName, "com.tencent.assistant.sdk.SDKSupportService"));
        long before = System.currentTimeMillis();
        // a full count from yesterday's window starts again at one
        app.getSharedPreferences("sdk_prefs", 0).edit().putLong("KEY_LAST_WAKE_TIME_STAMP", before - 86400000L * 2)
                .putInt("KEY_LAST_WAKE_COUNT", 3).commit();
        start(); // pulls the cloud settings of scene 0
        List<String> started = new ArrayList<>();
        await(() -> {
            // getNextStartedService removes each intent it returns, so the loop collects every
            // start made since the last poll.
            for (android.content.Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                started.add(i.getComponent().getClassName());
            }
            return started.size() == 3;
        });
        // The new wake wrote a count of 1 and a timestamp taken after the test began.
        assertEquals(1, PrefsStore.get("KEY_LAST_WAKE_COUNT", 0));
        assertTrue((Long) PrefsStore.get("KEY_LAST_WAKE_TIME_STAMP", 0L) >= before);
    }
}
