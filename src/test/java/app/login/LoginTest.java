/*
 * Drives the login flows of YSDKApi under Robolectric against the HTTP server that
 * StandInServer.start() provides, whose base URL start() stores as the debug domain. Each test
 * first calls start(), which writes the QQ and WeChat app ids into the manifest meta-data, creates
 * the SDK, logs out and routes every listener callback into answers. The free-login module's
 * callbacks land in the same list through freeLogin. await then takes answers out one type at a
 * time while pumping the main looper, and several tests end by asserting that nothing is left
 * over. After each test, dropPlatformModules clears the QQ and WeChat modules by reflection.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.device.util.PrefsStore;
import app.fentelio.CGInfo;
import app.fentelio.FenteLioCallback;
import app.fentelio.FenteLioResult;
import app.fentelio.LoginCallback;
import app.login.platform.ReportChannelUtil;
import app.login.wx.WXLoginManager;
import app.login.wx.qrcode.WxQrCodePresenter;
import app.user.UserManager;
import qq.user.QqLoginFacade;
import qq.user.QqUserLoginRet;
import sdk.module.ModuleManager;

import com.huix.game.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The login jobs as a game (or a cloud-game host) drives them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** What the game's listener and the free-login callback heard, in order (errors as "code:msg"). */
    private final List<Object> answers = new ArrayList<>();

    /**
     * The returned bundle is the live meta-data of the app's package info, so puts and removes
     * made here are seen by the next YSDKApi.onCreate; freeLoginErrors and the QR test call
     * onCreate again after removing "qq_app_id" for that reason.
     */
    private static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /** The SDK started with QQ and WeChat app ids, pointed at the stand-in, logged out, listened to. */
    private Activity start() {
        // The ids are in place before YSDKApi.onCreate below; as freeLoginErrors shows, a later
        // change takes effect only once onCreate runs again.
        metaData().putString("qq_app_id", "1000");
        metaData().putString("wx_app_id", "wx1000");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
        // The server's base URL goes under the debug domain key; the call list that
        // freeLoginGoesToTheServerByLoginMode checks shows requests reaching this server.
        PrefsStore.put("key_debug_http_domain", StandInServer.start().baseUrl());
        // Starting logged out is what makes the first QQ launch in
        // qqLaunchIsNotifiedWithItsFlagAndResumedAsLogin report 3302, the account to log in.
        YSDKApi.logout();
        // Every notify of any of the three kinds is appended to answers in arrival order; await
        // later picks them out by class.
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                answers.add(ret);
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                answers.add(ret);
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
                answers.add(ret);
            }
        });
        return activity;
    }

    /** The QQ and WeChat modules are made anew for the next test (and absent for tests without app ids). */
    @After
    public void dropPlatformModules() throws Exception {
        ((Map<?, ?>) field(ModuleManager.class, "modules").get(ModuleManager.getInstance())).keySet()
                .removeAll(Arrays.asList("user_qq", "user_wx"));
        // With the "user_qq" and "user_wx" map entries gone and these two cached references
        // nulled, the next use builds the modules again; @After runs this even when a test fails,
        // and storedRecordIsWhatRecordAutoAndLocalLoginGive also calls it mid-test so the login
        // record must be read back from storage.
        field(QqLoginFacade.class, "module").set(QqLoginFacade.getInstance(), null);
        field(WXLoginManager.class, "wxModule").set(WXLoginManager.getInstance(), null);
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones, and
     * throws NoSuchFieldException if the name is absent; setAccessible lets the private fields be
     * read and written.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Up to 500 rounds of running queued main-looper work and sleeping 10 ms, about five seconds
     * in all, so callbacks posted to the main thread get delivered; if the condition still fails,
     * the final assertTrue fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private <T> T await(Class<T> type) throws InterruptedException {
        // Takes the first answer of the given type and leaves answers of other types in place;
        // removing it lets the next await of the same type see the next one, such as the two
        // UserLoginRet from autoLogin and localLogin.
        waitFor(() -> answers.stream().anyMatch(type::isInstance));
        T answer = (T) answers.stream().filter(type::isInstance).findFirst().get();
        // Since answers is a List<Object>, this resolves to remove(Object), which drops the first
        // equal element, the one just found.
        answers.remove(answer);
        return answer;
    }

    /**
     * The extras make up a QQ launch with uin, open id, both tokens and pf key; the pf key is
     * "key-" plus the open id, which is why launch "A" is expected to give "key-A".
     */
    private static Intent qqLaunch(String openId, String accessToken, String payToken) {
        return new Intent().putExtra("platform", "qq_m").putExtra("current_uin", "10001")
                .putExtra("openid", openId).putExtra("atoken", accessToken).putExtra("ptoken", payToken)
                .putExtra("pfKey", "key-" + openId);
    }

    /** Hands the host's data to the free-login module as a cloud-game host does. */
    private void freeLogin(String hostData) throws Exception {
        ((LoginCallback) ModuleManager.getInstance().getModule("user_free_login")).onResult(new CGInfo(hostData),
                new FenteLioCallback() {
                    @Override
                    public void onSuccess(FenteLioResult result) {
                        // A success goes into the same list as the game listener's notifications,
                        // so ordering between them is kept.
                        answers.add(result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors enter answers as "code:msg" strings, for example "8004:not
                        // support this login mode 9", which freeLoginErrors matches through
                        // await(String.class).
                        answers.add(code + ":" + msg);
                    }
                });
    }

    /**
     * getLoginRecord fills the UserLoginRet passed in; a fresh one per call keeps each read
     * separate.
     */
    private static UserLoginRet record() {
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        return record;
    }

    @Test
    public void qqLaunchIsNotifiedWithItsFlagAndResumedAsLogin() throws Exception {
        Activity activity = start();
        // Before any login the launch's account is the one to log in (3302); the launch record is kept.
        YSDKApi.onCreate(Robolectric.buildActivity(Activity.class, qqLaunch("A", "at-1", "pt-1")).setup().get());
        WakeupRet first = await(WakeupRet.class);
        assertEquals(3302, first.flag);
        assertEquals(ePlatform.QQ.val(), first.platform);
        assertEquals("A", first.open_id);
        assertEquals("key-A", QqLoginFacade.getInstance().getLaunchRecord().pf_key);

        // Switching to the launch account logs in with the launch record.
        UserManager.getInstance().switchUser(true);
        // switchUser(true) logs in with the kept launch record, so the login carries open id A and
        // access token at-1.
        UserLoginRet login = await(UserLoginRet.class);
        assertEquals(0, login.ret);
        assertEquals("A", login.open_id);
        assertEquals("at-1", login.getAccessToken());

        // The same user again (3302) is logged in with the new tokens when the game resumes.
        YSDKApi.handleIntent(qqLaunch("A", "at-2", "pt-2"));
        assertEquals(3302, await(WakeupRet.class).flag);
        // The resume is what this test relies on to log in again with the newer token at-2 from
        // the second launch.
        YSDKApi.onResume(activity);
        assertEquals("at-2", await(UserLoginRet.class).getAccessToken());

        // Another user (3303) is only reported; a plain intent is no launch at all.
        YSDKApi.handleIntent(qqLaunch("B", "", ""));
        assertEquals(3303, await(WakeupRet.class).flag);
        // An Intent with no extras is no launch: neither it nor the following onResume may add any
        // answer.
        YSDKApi.handleIntent(new Intent());
        YSDKApi.onResume(activity);
        // Running posted callbacks first means a late notification would be in answers before the
        // emptiness check.
        ShadowLooper.idleMainLooper();
        assertTrue(answers.toString(), answers.isEmpty());
        // The record still holds A, so reporting user B did not switch the account.
        assertEquals("A", record().open_id);
    }

    @Test
    public void storedRecordIsWhatRecordAutoAndLocalLoginGive() throws Exception {
        start();
        // loginMode 1 carries the cloud user's id and tokens directly; platform 1 must come out as
        // a QQ login, as the loop below checks.
        freeLogin("{platform:1, loginMode:1, cloudUserId:'S', cloudUserToken:'tok', payToken:'ptok'}");
        assertEquals("S", await(UserLoginRet.class).open_id);

        YSDKApi.autoLogin();
        UserManager.getInstance().localLogin();
        // The two notifications, one each from autoLogin and localLogin, and the stored record
        // must all give QQ user S with pay token ptok.
        for (UserLoginRet ret : new UserLoginRet[] {await(UserLoginRet.class), await(UserLoginRet.class), record()}) {
            assertEquals(0, ret.ret);
            assertEquals(ePlatform.QQ.val(), ret.platform);
            assertEquals("S", ret.open_id);
            assertEquals("ptok", ret.getPayToken());
        }
        // Stored: a QQ module made anew reads it back.
        dropPlatformModules();
        // The access token tok is read back by a freshly built QQ module, so it came from storage.
        assertEquals("tok", record().getAccessToken());

        freeLogin("{platform:2, loginMode:1, cloudUserId:'W', cloudUserToken:'wtok'}");
        assertEquals("W", await(UserLoginRet.class).open_id);
        // The same holds for a WeChat login: after rebuilding, the record reports WX and carries
        // wtok.
        dropPlatformModules();
        assertEquals(ePlatform.WX.val(), record().platform);
        assertEquals("wtok", record().getAccessToken());
    }

    @Test
    public void expiredTokensGiveTheExpiryFlags() throws Exception {
        start();
        // Expiries are seconds since the epoch, so now is taken in seconds too.
        long now = System.currentTimeMillis() / 1000;
        QqUserLoginRet stored = new QqUserLoginRet();
        stored.open_id = "E";
        stored.accessToken = "a";
        stored.payToken = "p";
        // The access token's last day: 101001; the pay token's last 12 hours: 101002.
        long[][] expiries = {{now + 3600, now + 48 * 3600, 101001}, {now + 48 * 3600, now + 3600, 101002}};
        // Case one: access expiry now+3600 (one hour left, inside a day) with pay expiry
        // now+172800 (two days) gives 101001; case two swaps them, and one hour is inside 12
        // hours, giving 101002.
        for (long[] expiry : expiries) {
            stored.accessTokenExpire = expiry[0];
            stored.payTokenExpire = expiry[1];
            // The same object is reused, with only the two expiries changed between rounds.
            QqLoginFacade.getInstance().loginWithCloudRecord(stored);
            UserLoginRet notified = await(UserLoginRet.class);
            // The game's notification reports failure as ret 1 with flag 3000 in both rounds; only
            // the stored record carries the specific expiry flag.
            assertEquals(1, notified.ret);
            assertEquals(3000, notified.flag);
            assertEquals(1, record().ret);
            assertEquals(expiry[2], record().flag);
        }
    }

    @Test
    public void qqAndWxModulesAnswerTheGame() throws Exception {
        start();
        freeLogin("{platform:2, loginMode:1, cloudUserId:'W2', cloudUserToken:'wt'}");
        assertEquals(ePlatform.WX.val(), await(UserLoginRet.class).platform);
        assertEquals("W2", record().open_id);
        // A null listener sends the answer to the game's OnRelationNotify, awaited as
        // UserRelationRet; its first person is the logged-in user W2.
        UserManager.getInstance().queryUserInfo(ePlatform.WX, null);
        UserRelationRet wx = await(UserRelationRet.class);
        assertEquals(0, wx.ret);
        assertEquals("W2", wx.persons.get(0).openId);

        freeLogin("{platform:1, loginMode:1, cloudUserId:'Q2', cloudUserToken:'qt', payToken:'qp'}");
        assertEquals(ePlatform.QQ.val(), await(UserLoginRet.class).platform);
        assertEquals("Q2", record().open_id);
        // A query with its own listener answers that listener, not the game's.
        UserManager.getInstance().queryUserInfo(ePlatform.QQ, ret -> answers.add(ret.persons.get(0).openId));
        assertEquals("Q2", await(String.class));
        assertTrue(answers.toString(), answers.isEmpty());
    }

    @Test
    public void freeLoginGoesToTheServerByLoginMode() throws Exception {
        start();
        // loginMode 2 hands over a proxy code; the resulting login has a non-empty access token
        // and its open id becomes the stored record's.
        freeLogin("{platform:1, loginMode:2, proxyCode:'code-1', hostUserId:'h1'}");
        UserLoginRet login = await(UserLoginRet.class);
        assertEquals(0, login.ret);
        assertFalse(login.getAccessToken().isEmpty());
        assertEquals(login.open_id, record().open_id);
        // From now on the game reports as one in the cloud-game host.
        assertEquals("yybcloudgame", ReportChannelUtil.getReportChannel(ePlatform.QQ));

        freeLogin("{platform:1, loginMode:3, hostAppid:'app', hostUserId:'h1', cloudUserToken:'t'}");
        // Here loginMode 3 only needs to finish with a FenteLioResult; the call list then shows
        // the server paths both modes used.
        await(FenteLioResult.class);
        // The server's recorded request paths must include the code-login path from mode 2 and the
        // login check from mode 3.
        List<String> calls = StandInServer.start().calls();
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("/cmd/QQCodeLogin", "/cmd/CloudCheckLoginV2")));
    }

    @Test
    public void freeLoginErrors() throws Exception {
        Activity activity = start();
        // Refused by the server: the login check in its data, the code login as a failed login,
        // the login check's request as a whole (no game app id).
        freeLogin("{platform:1, loginMode:3, hostAppid:'app', hostUserId:'h1'}");
        // Without cloudUserToken the server's refusal reaches onError as code 1 with its message.
        assertEquals("1:host user not logged in", await(String.class));
        freeLogin("{platform:1, loginMode:2, hostUserId:'h1'}");
        // Mode 2 without a proxy code fails as a login, ret 1 through the game's listener, not
        // through onError.
        assertEquals(1, await(UserLoginRet.class).ret);
        metaData().remove("qq_app_id");
        // Re-running onCreate without qq_app_id makes the check request itself fail, reported as
        // 1001.
        YSDKApi.onCreate(activity);
        freeLogin("{platform:1, loginMode:3, hostAppid:'app', hostUserId:'h1', cloudUserToken:'t'}");
        assertEquals("1001:no app id", await(String.class));
        // Data without a platform, a platform a mode does not serve, a mode that does not exist.
        freeLogin("{loginMode:1}");
        assertEquals("103104:free login params invalid", await(String.class));
        freeLogin("{platform:7, loginMode:1}");
        // For an unserved platform only the 8004 code is fixed; the rest of the message is not
        // checked.
        assertTrue(await(String.class).startsWith("8004:"));
        freeLogin("{platform:1, loginMode:9}");
        // For an unknown mode the message ends with the mode number, 9 here.
        assertEquals("8004:not support this login mode 9", await(String.class));
    }

    @Test
    public void qrCodeScreenShowsTheCodeOrTheTips() throws Exception {
        Activity activity = start();
        activity.setContentView(R.layout.wx_qrcode_login);
        View code = activity.findViewById(R.id.com_tencent_ysdk_qrCodeIm);
        View loading = activity.findViewById(R.id.com_tencent_ysdk_loadingIm);
        TextView tips = activity.findViewById(R.id.com_tencent_ysdk_tipsTv);
        WxQrCodePresenter.create(activity).auth();
        // The loading image shows right after auth(), before the server has answered.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Once the code image is visible, loading must be INVISIBLE and the tips GONE.
        waitFor(() -> code.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(View.GONE, tips.getVisibility());

        // Without the game's app id the server refuses: the tips say why.
        code.setVisibility(View.INVISIBLE);
        // The code image was hidden just above so the final check shows that the refused request
        // left it hidden; removing the id and re-running onCreate makes the server refuse.
        metaData().remove("qq_app_id");
        YSDKApi.onCreate(activity);
        WxQrCodePresenter.create(activity).auth();
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        // The tips carry the server's refusal text.
        assertEquals("no open app id", tips.getText().toString());
        assertEquals(View.INVISIBLE, code.getVisibility());
    }
}
