/*
 * Drives the game SDK through YSDKApi under Robolectric to check two things: which modules start,
 * depending on the app ids in the manifest metadata, and how a guest login is kept across
 * restarts. start builds an activity and hands it to YSDKApi.onCreate. newProcess nulls the
 * singletons of the listed managers and clears UserManager's inner listeners, so the next start
 * builds everything again while preferences and the guest database stay. The outcome of a login is
 * steered by pointing the debug HTTP domain preference at a StandInServer; adding "/down" to its
 * URL gets a refusal.
 */
package com.tencent.ysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.device.util.PrefsStore;
import app.user.LoginListener;
import app.user.UserManager;
import guest.db.GuestUserDao;
import sdk.module.ModuleManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.notice.MissingConfigNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.server.StandInServer;

/** The game SDK as a game starts and drives it through the facade. */
@RunWith(RobolectricTestRunner.class)
public class YSDKApiTest {

    /**
     * setup() takes the activity through its create, start and resume steps before the SDK sees
     * it, and each call builds a fresh activity.
     */
    private static Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
        return activity;
    }

    /**
     * A new process with the same app data: the game SDK's singletons go, so the game's next start
     * makes its modules again.
     */
    static void newProcess() throws ReflectiveOperationException {
        // Only the classes in this array are reset; a manager missing from it would keep its old
        // instance through a restart.
        for (Class<?> c : new Class<?>[] {ModuleManager.class, UserManager.class, zennorio.login.guest.GuestLoginManager.class,
                qq.user.QqLoginFacade.class, app.login.wx.WXLoginManager.class, a.a.a.a.c.zenvario.AntiAddictManager.class,
                belvenix.BelveNixManager.class, app.torvatec.api.TorvaTecManager.class}) {
            for (Field field : c.getDeclaredFields()) {
                // A field counts as the singleton only if it is static and declared with exactly
                // its own class as type, so other static fields are left untouched by this loop.
                if (field.getType() == c && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Cleared by hand because the loop above only nulls self-typed fields, so listeners from
        // the previous start do not stay registered next to the new ones.
        UserManager.getInnerListeners().clear();
    }

    private static void restart() throws ReflectiveOperationException {
        newProcess();
        start();
    }

    /**
     * Returns the mutable metadata bundle of the app's package info in Robolectric's package
     * manager, so values put here are present when onCreate reads the metadata again.
     */
    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    @Test
    public void onCreateStartsTheModulesAndSkipsThoseWithoutAppId() {
        Activity activity = start();
        // The eagerly made modules ran init(): stat and msgBox listen for logins, user gave the
        // guest login its listener (else the guest record would be "not set", flag 1005).
        Set<String> listeners = new HashSet<>();
        for (LoginListener listener : UserManager.getInnerListeners()) {
            listeners.add(listener.getClass().getName());
        }
        assertTrue(listeners.toString(), listeners.contains("app.stat.report.beacon.BeaconStatModule$LoginListener"));
        assertTrue(listeners.toString(), listeners.contains("a.a.a.a.c.msgbox.impl.MsgBoxManager$MsgBoxStore"));
        assertNotEquals(1005, zennorio.login.guest.GuestLoginManager.getInstance().getLoginRet().flag);

        ModuleManager modules = ModuleManager.getInstance();
        // With no qq_app_id, wx_app_id or offer_id in the metadata none of these three modules is
        // made, and the notifier logs three lines under its tag.
        for (String name : new String[] {"user_qq", "user_wx", "pay"}) {
            assertNull(name, modules.getModule(name));
        }
        assertEquals(3, ShadowLog.getLogsForTag(MissingConfigNotifier.TAG).size());

        // The same activity goes through onCreate again with all three ids set; the modules now
        // exist and the log count stays at 3, so this second start adds no missing-config notice.
        metaData().putString("qq_app_id", "1000");
        metaData().putString("wx_app_id", "wx1000");
        metaData().putString("offer_id", "2000");
        YSDKApi.onCreate(activity);
        for (String name : new String[] {"user_qq", "user_wx", "pay"}) {
            assertNotNull(name, modules.getModule(name));
        }
        assertEquals(3, ShadowLog.getLogsForTag(MissingConfigNotifier.TAG).size());
    }

    /**
     * Polls at most 500 times, idling the main looper and sleeping 10 ms each round, so it waits
     * about 5 s for background work to post answers. It then asserts the exact count, so an extra
     * answer fails as well, and returns the newest: count 2 gives answers.get(1).
     */
    private static UserLoginRet await(List<UserLoginRet> answers, int count) throws InterruptedException {
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(count, answers.size());
        return answers.get(count - 1);
    }

    @Test
    public void onlyAGoodGuestLoginIsStoredForTheNextStartAndLogoutClearsIt() throws Exception {
        start();
        final List<UserLoginRet> answers = new ArrayList<>();
        UserListener listener = new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                answers.add(ret);
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }
        };
        // The same listener is set again after each restart, so answers keeps growing across
        // restarts and the counts passed to await run 1, 2, 3, 4.
        YSDKApi.setUserListener(listener);
        // A first login that the server refuses is not kept: the next start logs nobody in.
        PrefsStore.put("key_debug_http_domain", StandInServer.start().baseUrl() + "/down");
        YSDKApi.login(ePlatform.Guest);
        assertEquals(1, await(answers, 1).ret);
        restart();
        YSDKApi.setUserListener(listener);
        // About one second of idling gives a wrongly stored login time to be announced; answers
        // must still hold only the refusal, and no last-login platform may be saved.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(1, answers.size());
        assertNull(PrefsStore.get("key_last_login_platform", null));

        PrefsStore.put("key_debug_http_domain", StandInServer.start().baseUrl());
        YSDKApi.login(ePlatform.Guest);
        UserLoginRet ok = await(answers, 2);
        assertEquals(0, ok.ret);
        assertEquals(ePlatform.Guest.val(), ok.platform);
        assertFalse(ok.open_id.isEmpty());
        assertFalse(ok.getAccessToken().isEmpty());
        // The accepted login is written to the guest database as its latest user, which is what
        // the next start reads back.
        assertEquals(ok.open_id, GuestUserDao.getLatestUser().open_id);

        // The player comes back: the game's listener hears the stored login.
        restart();
        YSDKApi.setUserListener(listener);
        // No login call is made here; the third answer comes only from the restart and the setting
        // of the listener.
        UserLoginRet returning = await(answers, 3);
        assertEquals(0, returning.ret);
        assertEquals(ok.open_id, returning.open_id);
        UserLoginRet record = new UserLoginRet();
        // getLoginRecord fills the passed record and returns the platform value.
        assertEquals(ePlatform.Guest.val(), YSDKApi.getLoginRecord(record));
        assertEquals(0, record.ret);
        assertEquals(ok.open_id, record.open_id);

        YSDKApi.logout();
        record = new UserLoginRet();
        // After logout the record reads platform None, ret 1, flag 3100 and an empty open_id.
        assertEquals(ePlatform.None.val(), YSDKApi.getLoginRecord(record));
        assertEquals(1, record.ret);
        assertEquals(3100, record.flag);
        assertEquals("", record.open_id);

        // After a logout a new start logs nobody in: the first answer is the next login's, here one
        // that a server error refuses.
        restart();
        YSDKApi.setUserListener(listener);
        record = new UserLoginRet();
        assertEquals(ePlatform.None.val(), YSDKApi.getLoginRecord(record));
        assertEquals(3100, record.flag);
        PrefsStore.put("key_debug_http_domain", StandInServer.start().baseUrl() + "/down");
        YSDKApi.login(ePlatform.Guest);
        // The refused answer carries an empty open_id, so nothing from the logged-out guest leaks
        // into it.
        UserLoginRet refused = await(answers, 4);
        assertEquals(1, refused.ret);
        assertEquals("", refused.open_id);
    }
}
