/*
 * Covers pay, share, the H5 bridge, held-back and timing reports, cloud settings, the crash module
 * and the login ad. Every test shares one static StandInServer, so server counts are read as
 * differences from a value taken first. Tests here do not start a new process, which means SDK
 * singletons outlive a test; forget() uses reflection to drop named modules, the cached pay API
 * and a static map, so the next start() builds them again from the meta-data set just before.
 * start() writes the debug domain into "sdk_prefs" before onCreate, and results are checked
 * through collected callbacks, log entries (logged), server call counts (calls) or the recorded
 * report parameters in ServicesRoutes.
 */
package com.tencent.ysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cloud.CloudSettingsApiImpl;
import app.sdk.inner.core.module.report.habo.store.CgiStore;
import app.share.ShareApiImpl;
import app.share.jsbridge.JsShareManager;
import app.stat.report.EventReporter;
import app.stat.report.delay.DelayReportApiImpl;
import app.stat.report.delay.DelayReportQueue;
import pay.api.PayApiHolder;
import report.CgiRequest;
import report.ReportModule;
import sdk.module.ModuleManager;
import sdk.module.bugly.BuglyApi;
import sdk.module.h5game.H5GameBridge;

import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.tencent.ysdk.shell.framework.notice.MissingConfigNotifier;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.server.ServicesRoutes;
import standin.server.StandInServer;

/** Pay, share, H5 bridge, statistics, cloud settings, crash module and login ad as a game meets them. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    /**
     * Static, so one server serves the whole class and its request log grows across tests.
     */
    private static final StandInServer server = StandInServer.start();

    private static Bundle meta() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /** Forgets what earlier tests left in the SDK's singletons: the named modules, the cached pay module, cloud settings. */
    private static void forget(String... names) throws Exception {
        // Removing keys through keySet() removes the entries from the live map, so the named
        // modules are built again on the next start().
        modules().keySet().removeAll(Arrays.asList(names));
        field(PayApiHolder.class, "payApi").set(PayApiHolder.getInstance(), null);
        ((Map<?, ?>) field(a_2.class, "cloud").get(null)).clear();
    }

    private static Map<?, ?> modules() throws Exception {
        return (Map<?, ?>) field(ModuleManager.class, "modules").get(ModuleManager.getInstance());
    }

    /**
     * getDeclaredField only searches the given class, not its superclasses, and throws if the name
     * is not declared there; setAccessible opens private fields.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The game's start, with the SDK pointed at the stand-in server. */
    private static void start() {
        // commit() writes at once, so the domain is stored before onCreate runs on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("sdk_prefs", 0).edit()
                .putString("key_debug_http_domain", server.baseUrl()).commit();
        YSDKApi.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Up to 500 rounds of main-looper work with a 10 ms sleep; the final assertTrue fails the test
     * if the condition is still false.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * Matches by substring against every entry logged under the tag during this test.
     */
    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static int calls(String path) {
        return Collections.frequency(server.calls(), path);
    }

    /**
     * Replaces the user listener, so only this login's notices are collected; the first notice is
     * returned.
     */
    private static UserLoginRet guestLogin() throws Exception {
        final List<UserLoginRet> answers = new ArrayList<>();
        YSDKApi.setUserListener(new UserListener() {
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
        });
        YSDKApi.login(ePlatform.Guest);
        await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private static String md5(byte[] bytes) throws Exception {
        // BigInteger(1, …) reads the digest as positive and %032x pads with leading zeros, so a
        // digest that starts with byte 0x0f still gives 32 hex characters beginning "0f".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /** A web page: each answer as callback, index, request id and JSON. */
    private static class Page implements com.tencent.ysdk.shell.framework.web.jsbridge.a_2 {
        final List<String> heads = new ArrayList<>();
        final List<JSONObject> answers = new ArrayList<>();

        @Override
        public void a(String callbackName, int index, String requestId, String json) {
            // For example, a share answered through callback onShare at index 2 for request req1
            // is recorded as "onShare 2 req1".
            heads.add(callbackName + " " + index + " " + requestId);
            try {
                answers.add(new JSONObject(json));
            } catch (Exception e) {
                // An answer that is not a JSON object fails the test and carries the raw text.
                throw new AssertionError(json, e);
            }
        }
    }

    @Test
    public void payIsAnsweredUnpaidAndTellsTheMessageBox() throws Exception {
        // The pay module is dropped first so that it is built again with the offer id set below.
        forget("pay");
        meta().putString("offer_id", "2000");
        start();
        assertNotNull(PayApiHolder.getInstance().getPayApi());
        final List<Intent> broadcasts = new ArrayList<>();
        // Collects every after-pay broadcast so it can be checked that each pay answer also
        // produced one.
        LocalBroadcastManager.getInstance(d.k().e()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY"));
        final List<PayRet> answers = new ArrayList<>();
        PayListener listener = answers::add;
        PayItem item = new PayItem();
        item.id = "g1";
        item.name = "gem";
        item.desc = "a gem";
        item.price = 100;
        item.num = 2;

        YSDKApi.buyGoods("1", "token-url", null, "ext", listener);
        YSDKApi.buyGoods(false, "1", item, "key", null, "midas", "ext", listener);
        YSDKApi.recharge("1", "60", false, null, "ext", listener);
        // One pass of the main looper delivers the three answers; each comes back with flag -1 and
        // payState 2.
        ShadowLooper.idleMainLooper();
        assertEquals(3, answers.size());
        for (PayRet ret : answers) {
            assertEquals(-1, ret.flag);
            assertEquals(2, ret.payState);
        }
        // One broadcast per pay call; the third, from recharge, carries the failed scene and error
        // code "-1".
        assertEquals(3, broadcasts.size());
        assertEquals("afterPayFailed", broadcasts.get(2).getStringExtra("pay_scene"));
        assertEquals("-1", broadcasts.get(2).getStringExtra("pay_errorcode"));

        String params = PayApiHolder.getInstance().getPayProductId(true, item, "zone9", "meta");
        String[] signed = {"g1*100*2", "2", "gem*a gem", "meta", "zone9"};
        // Sorted by String order the parts are "2", "g1*100*2", "gem*a gem", "meta", "zone9" ('1'
        // sorts before 'e'), and their concatenation is what the expected sig hashes.
        Arrays.sort(signed);
        assertTrue(params, params.contains("payitem=g1*100*2") && params.contains("appmode=2")
                && params.contains("sig=" + md5(String.join("", signed).getBytes(StandardCharsets.UTF_8))));
        // Dropped again so later tests in this JVM do not find this pay module.
        forget("pay");
    }

    @Test
    public void payWithoutAppIdIsNotStarted() throws Exception {
        forget("pay");
        start();
        final List<PayRet> answers = new ArrayList<>();
        // With no offer id no pay module exists, so the call returns without answering the
        // listener.
        YSDKApi.buyGoods("1", "token-url", null, "ext", answers::add);
        assertTrue(answers.isEmpty());
        assertNull(PayApiHolder.getInstance().getPayApi());
        assertEquals("", PayApiHolder.getInstance().getPayProductId(true, new PayItem(), "1", ""));
        // The missing key is named in the notifier's log.
        assertTrue(logged(MissingConfigNotifier.TAG, "offer_id"));
    }

    @Test
    public void shareIsAnsweredWithAnErrorAndTheWebPageHearsIt() throws Exception {
        start();
        final List<ShareRet> errors = new ArrayList<>();
        // Success or cancel would fail the test; only the error path is expected.
        ShareApiImpl.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet ret) {
                throw new AssertionError("no share SDK here");
            }

            @Override
            public void onError(ShareRet ret) {
                errors.add(ret);
            }

            @Override
            public void onCancel(ShareRet ret) {
                throw new AssertionError("no share SDK here");
            }
        });
        ShareApiImpl.getInstance().shareURLToQQFriend("img", "page", "title", "text", "ext");
        assertEquals(1, errors.size());
        assertEquals(ShareRet.ShareType.QQFriend, errors.get(0).shareType);
        assertEquals(-1, errors.get(0).retCode);
        // The error keeps the caller's share type and extra info and uses retCode -1.
        assertEquals("ext", errors.get(0).extInfo);

        // The page's shares, and one while sharing is off: each is answered, none throws.
        Page page = new Page();
        Uri uri = Uri.parse("jsbridge://share?thumbURL=t&pageURL=p&title=x&description=y");
        JsShareManager share = JsShareManager.getInstance();
        share.shareUrlToWXFriend(page, uri, 2, "req1", "onShare");
        // The second share runs while sharing is off and must still answer the page.
        share.enabled = false;
        share.shareUrlToQZone(page, uri, 3, "req2", "onShare");
        share.enabled = true;
        assertEquals(Arrays.asList("onShare 2 req1", "onShare 3 req2"), page.heads);
        assertEquals("WXFriend", page.answers.get(0).getString("shareType"));
        assertEquals("QZone", page.answers.get(1).getString("shareType"));
    }

    @Test
    public void h5BridgeAnswersThePageOnceItsSwitchIsOn() throws Exception {
        H5GameBridge bridge = H5GameBridge.getInstance();
        // Turned off explicitly, since the singleton may still be on from an earlier test.
        bridge.enabled = false;
        forget("h5game", "pay");
        meta().putString("offer_id", "2000");
        start();
        Page page = new Page();
        bridge.login(page, Uri.parse("h5://login"), 1, "req1", "onLogin");
        // While the bridge is off, the login call gives the page no answer.
        assertTrue(page.heads.isEmpty());

        // The switch's config key is blank in the code; set under that key, it opens the bridge.
        meta().putString("", "true");
        // Only the H5 module is rebuilt here; the pay module built during the previous start()
        // stays.
        forget("h5game");
        start();
        bridge.login(page, Uri.parse("h5://login"), 1, "req1", "onLogin");
        bridge.buyGoodsByUrl(page, Uri.parse("h5://buy?zoneid=1&item_url=u"), 2, "req2", "onPay");
        bridge.recharge(page, Uri.parse("h5://recharge?zoneid=1&save_value=60"), 3, "req3", "onPay");
        // Each call answers once with its own callback, index and request id, in call order.
        assertEquals(Arrays.asList("onLogin 1 req1", "onPay 2 req2", "onPay 3 req3"), page.heads);
        assertTrue(page.answers.get(0).has("open_id"));
        assertEquals(2, page.answers.get(1).getInt("pay_state"));
        assertEquals(-1, page.answers.get(2).getInt("flag"));
        forget("pay");
    }

    @Test
    public void heldBackReportsRunAtStartAndReachTheAnalytics() throws Exception {
        start();
        BeaconReport.getInstance().setLogAble(true);
        final List<String> ran = new ArrayList<>();
        // The task adds another task while it runs and reports an event.
        DelayReportApiImpl.getInstance().addDelayReport(() -> {
            ran.add("first");
            DelayReportApiImpl.getInstance().addDelayReport(() -> ran.add("queued while running"));
            EventReporter.reportEvent("YSDK_HELD_BACK", 0, "ok", 0, "", null, System.currentTimeMillis(), true);
        });
        // Nothing runs when a task is added; the queue is run by the next start().
        assertTrue(ran.isEmpty());
        start();
        // The task added during the run also ran, after the first.
        assertEquals(Arrays.asList("first", "queued while running"), ran);
        DelayReportQueue.getInstance().flush();
        // A flush after the run does not run either task a second time.
        assertEquals(2, ran.size());
        assertTrue(logged("Beacon", "YSDK_HELD_BACK succeed=true"));
    }

    @Test
    public void timingReportsArePostedToTheReportServer() throws Exception {
        // The report address comes from meta-data, here the server's report path.
        meta().putString("report_url", server.baseUrl() + "/report/w.cgi");
        start();
        // Taken before the report because speedReports() holds every report the shared server
        // received.
        final int before = ServicesRoutes.speedReports().size();
        ((ReportModule) ModuleManager.getInstance().getModule("report"))
                .report("/auth/guest_verify_login", 0, 120, 340, System.currentTimeMillis() - 50, "guest", true);
        await(() -> ServicesRoutes.speedReports().size() > before);
        Map<String, String> report = ServicesRoutes.speedReports().get(before);
        assertEquals("/auth/guest_verify_login", report.get("commandid"));
        assertEquals("340", report.get("rspsize"));
        // The item's own device fields close the device string: network, SD card and wifi.
        String device = report.get("deviceinfo");
        // The device string must contain the SD-card field, must not end with a null field and
        // must not contain '@'.
        assertTrue(device, device.contains("&sdcard=") && !device.endsWith("&null") && !device.contains("@"));
    }

    @Test
    public void timingReportsStoredEarlierGoOutWithTheNewOnes() throws Exception {
        meta().putString("report_url", server.baseUrl() + "/report/w.cgi");
        start();
        Bundle stored = new Bundle();
        // Ten fields, all "1" except commandid, so the stored report can be told apart from the
        // new one.
        for (String key : "apn,frequency,commandid,resultcode,tmcost,reqsize,rspsize,detail,touin,device".split(",")) {
            stored.putString(key, key.equals("commandid") ? "/stored" : "1");
        }
        CgiStore.save("report_cgi", Arrays.asList(new CgiRequest(stored)));
        final int before = ServicesRoutes.speedReports().size();
        ((ReportModule) ModuleManager.getInstance().getModule("report")).report("/new", 0, 1, 1, 0, "", true);
        // Waits for at least two new reports: the new one, then the stored one.
        await(() -> ServicesRoutes.speedReports().size() >= before + 2);
        assertEquals("/new", ServicesRoutes.speedReports().get(before).get("commandid"));
        assertEquals("/stored", ServicesRoutes.speedReports().get(before + 1).get("commandid"));
    }

    @Test
    public void cloudSettingsArePulledAtStartAndAfterLogin() throws Exception {
        // Called with no names, so no modules are dropped; only the pay API and the cleared static
        // map are reset.
        forget();
        start();
        // Without an app id the server refuses the pull: nothing is laid over the configuration.
        await(() -> logged("SDK", "CloudSettingsResponse{ret=1001"));
        assertEquals(0, a_2.a("YSDK_REPORT_CACHE_MAX", 0));

        meta().putString("qq_app_id", "1000");
        int switches = calls("/cloud/switch");
        start();
        // Polls until the value pulled from the server is applied.
        await(() -> a_2.a("YSDK_REPORT_CACHE_MAX", 0) == 5);
        assertTrue(calls("/cloud/switch") > switches);
        int pulls = calls("/cloud/settings");
        UserLoginRet login = guestLogin();
        assertEquals(login.flag + " " + login.msg, 0, login.ret);
        // The login triggers another settings pull, seen as a higher count.
        await(() -> calls("/cloud/settings") > pulls);

        File libs = Files.createTempDirectory("libs").toFile();
        // mapLibraryName gives the platform file name for the library, for example libYSDK.so on
        // Linux, so getSoMd5 finds and hashes this file.
        Files.write(new File(libs, System.mapLibraryName("YSDK")).toPath(), "native".getBytes(StandardCharsets.UTF_8));
        d.k().e().getApplicationInfo().nativeLibraryDir = libs.getPath();
        assertEquals(md5("native".getBytes(StandardCharsets.UTF_8)), CloudSettingsApiImpl.getInstance().getSoMd5());
        CloudSettingsApiImpl.getInstance().printAllConfig();
        assertTrue(logged("SDK_CONFIG", "YSDK_REPORT_CACHE_MAX = 5"));
    }

    @Test
    public void crashAsksTheGameForItsExtras() throws Exception {
        forget("bugly");
        // Both the module registry entry and BuglyApi's cached module are cleared, so start()
        // builds the crash module again.
        field(BuglyApi.class, "module").set(BuglyApi.getInstance(), null);
        start();
        assertTrue(modules().containsKey("bugly"));
        final List<String> asked = new ArrayList<>();
        BuglyApi.getInstance().setBuglyListener(new BuglyListener() {
            @Override
            public String OnCrashExtMessageNotify() {
                asked.add("message");
                return "level 3";
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                asked.add("data");
                return new byte[] {1, 2};
            }
        });
        // The installed default handler is called directly with a made-up exception; it asks for
        // the message first, then the data.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(Arrays.asList("message", "data"), asked);
        assertTrue(logged("CrashReport", "extmsg=level 3"));
    }

    @Test
    public void loginAdIsShownAfterAGoodLogin() throws Exception {
        meta().putString("qq_app_id", "1000");
        start();
        // The ad answer is awaited before login so the ad is ready when the login succeeds.
        await(() -> logged("SDK", "AdResponse{resultCode=0"));
        UserLoginRet login = guestLogin();
        assertEquals(login.flag + " " + login.msg, 0, login.ret);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ad's web view is the first child of the dialog's content view.
        FloatWindowWebView ad = (FloatWindowWebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(ad.b()).getLastLoadedUrl();
        // The page address carries an id built from app id 1000 and is loaded from the server's
        // base URL.
        assertTrue(url, url.startsWith(server.baseUrl() + "/ad/page?id=ad-1000-"));
        assertFalse(logged("AD_Module", "can't show ad"));
    }
}
