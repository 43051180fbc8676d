/*
 * Tests the message box, the after-pay push, the immersive icon, the launch gift and the debug
 * ball as a game reaches them. start(switches) begins a new process, sets each named meta-data
 * switch to "true", fixes the device id, creates the SDK and then points its domain at the
 * StandInServer. MsgBoxRoutes.push queues messages on the server by open id and scene, and the SDK
 * keeps per-user show counts in ObjectStorage under "YSDK MSGBOX" plus the open id, which tests
 * read back or preset. opened() and shown() turn started activities and shown dialogs into checks
 * that can be asserted.
 */
package com.tencent.ysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import a.a.a.a.c.msgbox.MsgBoxApiImpl;
import a.a.a.a.c.msgbox.impl.ObjectStorage;
import app.debug.view.DebugConfigView;
import app.debug.view.TorvaTecIconView;
import app.device.util.PrefsStore;
import app.model.sdk.core.common.util.JsonResponse;
import app.msgbox.push.MsgPushResponse;
import app.sdk.core.impl.base.ui.res.ResourceIds;
import app.torvatec.api.TorvaTecHelper;
import app.torvatec.api.TorvaTecManager;
import app.torvatec.data.TorvaTecData;
import belvenix.BelveNixManager;
import belvenix.model.BelveNixImpl;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.MsgBoxRoutes;
import standin.server.StandInServer;

/** Message box, after-pay push, immersive icon, launch gift and debug tools, as a game meets them. */
@RunWith(RobolectricTestRunner.class)
public class MsgBoxAndToolsTest {
    /**
     * Keeps every page opened in the current test, because each started-activity intent can be
     * read only once.
     */
    private final List<String> opened = new ArrayList<>();

    /** Starts the SDK, in a new process, on the stand-in with the given meta-data switches on. */
    private static Activity start(String... switches) throws Exception {
        YSDKApiTest.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        for (String name : switches) {
            meta.putString(name, "true");
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "msg-device");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
        // The domain is written after onCreate, pointing later requests at the server.
        PrefsStore.put("key_debug_http_domain", StandInServer.start().baseUrl());
        return activity;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static UserLoginRet login() throws Exception {
        final List<UserLoginRet> answers = new ArrayList<>();
        YSDKApi.setUserListener(new UserListener() {
            public void OnLoginNotify(UserLoginRet ret) {
                answers.add(ret);
            }

            public void OnWakeupNotify(WakeupRet ret) {
            }

            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
        YSDKApi.login(ePlatform.Guest);
        await(() -> !answers.isEmpty());
        // Every caller needs a good login; a nonzero ret fails here.
        assertEquals(0, answers.get(0).ret);
        return answers.get(0);
    }

    private static int pushes() {
        return Collections.frequency(StandInServer.start().calls(), "/msg/msg_push");
    }

    /** The pages opened so far. */
    private List<String> opened() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(i.getDataString());
        }
        return opened;
    }

    /**
     * end_time is in seconds, one hour after now, so the message is still valid when the SDK
     * receives it.
     */
    private static JSONObject msg(String id, int type, int shows, String text) throws Exception {
        return new JSONObject().put("message_id", id).put("message_type", type).put("show_frequency", shows)
                .put("end_time", System.currentTimeMillis() / 1000 + 3600).put("text", text);
    }

    /**
     * endTime uses the same seconds scale; an end time of 1 is long past.
     */
    private static MsgItem item(String id, int shows, long endTime) {
        MsgItem item = new MsgItem();
        item.setMessageId(id);
        item.setShowFrequency(shows);
        item.setEndTime(endTime);
        return item;
    }

    /** Whether a dialog shown shows the text. */
    private static boolean shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Collects matching views from every shown dialog into found; any match counts.
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    @Test
    public void loginPushIsShownByTypeAndCounted() throws Exception {
        start();
        String openId = login().open_id;
        MsgBoxRoutes.push(openId, "login", msg("m1", 1, 2, "popup text").put("title", "Notice")
                .put("push_button_text", "Go").put("push_button_url", "http://127.0.0.1/go"));
        MsgBoxRoutes.push(openId, "login", msg("m2", 2, 1, "tips text"));
        MsgBoxRoutes.push(openId, "login", msg("m3", 3, 1, "toast text").put("show_after_sec", 5));
        MsgBoxRoutes.push(openId, "login", msg("m4", 4, 1, "").put("h5_url", "http://127.0.0.1/h5"));

        // After three seconds the popup, tips and H5 messages have shown, but the toast with
        // show_after_sec 5 has not.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> shown("popup text") && shown("tips text") && opened().contains("http://127.0.0.1/h5"));
        assertFalse(ShadowToast.showedToast("toast text"));
        // Three plus five seconds of looper time passes the toast's five-second delay.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(ShadowToast.showedToast("toast text"));

        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(popup).getTitle());
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(opened().contains("http://127.0.0.1/go"));
        HashMap counts = (HashMap) ObjectStorage.getObject("YSDK MSGBOX" + openId);
        // m1 started with two shows and one was used; m4 started with one and it is spent.
        assertEquals(1, ((MsgItem) counts.get("m1")).getShowFrequency());
        assertEquals(0, ((MsgItem) counts.get("m4")).getShowFrequency());

        // A game's own item or its JSON is shown at once.
        MsgItem own = item("own", 1, 0);
        own.setMessageType(3);
        own.setText("own toast");
        MsgBoxApiImpl.getInstance().showMsgBoxObj(own);
        MsgBoxApiImpl.getInstance().showMsgBoxObj("{\"message_type\":1,\"text\":\"json popup\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("own toast"));
        assertTrue(shown("json popup"));
    }

    @Test
    public void showCountsLimitRequestsAndExpire() throws Exception {
        start();
        String openId = login().open_id;
        long future = System.currentTimeMillis() / 1000 + 3600;
        // Preset counts: "a" has two shows left, "spent" none, and "old" has an end time of 1
        // second.
        HashMap cached = new HashMap();
        cached.put("a", item("a", 2, future));
        cached.put("spent", item("spent", 0, future));
        cached.put("old", item("old", 5, 1));
        ObjectStorage.putObject("YSDK MSGBOX" + openId, cached);
        MsgBoxRoutes.push(openId, "login", msg("a", 3, 9, "a again"));
        MsgBoxRoutes.push(openId, "login", msg("spent", 3, 9, "spent again"));

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(() -> ShadowToast.showedToast("a again"));
        // The spent item went out in msg_list, so the server left it out; the expired one is gone.
        assertFalse(ShadowToast.showedToast("spent again"));
        HashMap counts = (HashMap) ObjectStorage.getObject("YSDK MSGBOX" + openId);
        // The stored count wins over the server's 9: "a" goes from 2 to 1.
        assertEquals(1, ((MsgItem) counts.get("a")).getShowFrequency());
        assertEquals(0, ((MsgItem) counts.get("spent")).getShowFrequency());
        assertFalse(counts.containsKey("old"));
    }

    @Test
    public void unknownTypeAndBadJsonShowNothing() throws Exception {
        start();
        // Type 9, text that is not JSON and a null item each produce no dialog, toast or page.
        MsgBoxApiImpl.getInstance().showMsgBoxObj("{\"message_type\":9,\"text\":\"nine\"}");
        MsgBoxApiImpl.getInstance().showMsgBoxObj("not json");
        MsgBoxApiImpl.getInstance().showMsgBoxObj((MsgItem) null);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(opened().isEmpty());
    }

    @Test
    public void afterPayBroadcastPushesForThePayScene() throws Exception {
        start();
        String openId = login().open_id;
        // Pushed for the failed-pay scene only: it comes back only if the broadcast's scene is sent.
        MsgBoxRoutes.push(openId, "afterpayFailed", msg("p2", 3, 1, "pay failed"));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY").putExtra("pay_scene", "afterPayFailed")
                        .putExtra("pay_errorcode", "-2"));
        await(() -> ShadowToast.showedToast("pay failed"));
    }

    @Test
    public void errorAnswersShowNothing() throws Exception {
        start();
        // Logged out, so the push request is made without a user and no message should appear.
        YSDKApi.logout();
        // Counted by the push's path: requests of earlier steps may still be landing.
        int calls = pushes();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY"));
        await(() -> pushes() > calls);
        // About 200 ms more of main-looper work gives any wrong answer time to show before the
        // toast count is checked.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(0, ShadowToast.shownToastCount());

        // A refused answer keeps no items and leaves pay on; a bad pay_data too.
        MsgPushResponse refused = new MsgPushResponse();
        // ret 1 marks a refusal: the data list is ignored and the pay_enable of "0" does not turn
        // pay off.
        refused.a(200, new JsonResponse("{\"ret\":1,\"data\":[{\"message_id\":\"x\"}],\"pay_data\":{\"pay_enable\":\"0\"}}"));
        assertEquals(1, refused.errorCode);
        assertTrue(refused.items.isEmpty());
        assertTrue(refused.payEnable);
        MsgPushResponse badPay = new MsgPushResponse();
        // data arrives as a JSON string in which only the object entry becomes an item; pay_data
        // that does not parse leaves payItem null and pay enabled.
        badPay.a(200, new JsonResponse("{\"ret\":0,\"data\":\"[1,{\\\"message_id\\\":\\\"y\\\"}]\",\"pay_data\":\"{oops\"}"));
        assertEquals(1, badPay.items.size());
        assertTrue(badPay.payEnable);
        assertNull(badPay.payItem);
    }

    @Test
    public void immersiveIconOpensTaggedPagesAndKeepsRedPoints() throws Exception {
        start("YSDK_IMMERSIVE_ICON_SWITCH");
        final List<String> states = new ArrayList<>();
        login();
        BelveNixManager icon = BelveNixManager.getInstance();
        // A tag opens its page; the first opened address contains "/page/forum?".
        icon.performFeature("forum");
        await(() -> opened().size() == 1);
        assertTrue(opened().get(0), opened().get(0).contains("/page/forum?"));

        // Registering reports the current red-point state at once: torvaTec has something new.
        icon.regOnStateChangeListener((tag, hasNew) -> states.add(tag + " " + hasNew));
        assertEquals("[torvaTec true]", states.toString());
        HashMap<String, String> extra = new HashMap<>();
        extra.put("from", "game");
        icon.performFeature("torvaTec", extra);
        // An unknown tag opens nothing, so only two pages have been opened.
        icon.performFeature("unknown");
        ShadowLooper.idleMainLooper();
        assertEquals(2, opened().size());
        // The extras are added to the page address as query parameters, here "&from=game".
        assertTrue(opened().get(1), opened().get(1).contains("/page/torvaTec?") && opened().get(1).endsWith("&from=game"));
        icon.regOnStateChangeListener((tag, hasNew) -> states.add(tag + " " + hasNew));
        // After the torvaTec page is opened, the later entries report the red point as false.
        assertEquals("[torvaTec true, torvaTec false, torvaTec false]", states.toString());
    }

    @Test
    public void immersiveIconSwitchedOffAnswersQuietly() throws Exception {
        start();
        BelveNixImpl closed = new BelveNixImpl();
        // Without the switch, the feature call does nothing and the version is empty.
        closed.init2();
        closed.performFeature("torvaTec");
        assertEquals("", closed.getVersion());
    }

    @Test
    public void launchGiftShowsItsPageAndHandsTheGiftToTheGame() throws Exception {
        start("YSDK_IMMERSIVE_ICON_SWITCH");
        final List<String> gifts = new ArrayList<>();
        TorvaTecManager gift = TorvaTecManager.getInstance();
        // Before a login the gift check answers false.
        assertFalse(gift.checkTorvaTec());
        gift.regOnTorvaTecListener((type, id, message) -> gifts.add(type + " " + id + " " + message));
        gift.setGameUID("uid-7");
        assertEquals("uid-7", TorvaTecHelper.getGameUID());
        login();
        gift.showTorvaTecView();
        await(() -> !opened().isEmpty());
        assertTrue(opened().get(0), opened().get(0).contains("/page/torvaTec?"));

        TorvaTecData data = new TorvaTecData();
        data.giftType = "daily";
        data.giftId = 42;
        data.giftMessage = "a gift";
        // A gift sent through the helper reaches the registered listener as type, id and message.
        TorvaTecHelper.sendTorvaTec(data);
        assertEquals("[daily 42 a gift]", gifts.toString());
    }

    @Test
    public void debugBallOpensTheDebugPage() throws Exception {
        Activity activity = start("sdk_debug");
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // The ball is not there right after start; it appears after three seconds of looper time.
        assertFalse(windows.getViews().stream().anyMatch(v -> v instanceof TorvaTecIconView));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View ball = windows.getViews().stream().filter(v -> v instanceof TorvaTecIconView).findFirst().get();

        // A down then an up at the same point is taken as a tap and opens the debug page.
        assertTrue(ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertTrue(ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0)));
        View page = windows.getViews().stream().filter(v -> v instanceof DebugConfigView).findFirst().get();
        // The start's requests are all answered before the SDK points at the code's test host for a moment.
        for (int n = -1; n != StandInServer.start().calls().size(); Thread.sleep(300)) {
            n = StandInServer.start().calls().size();
        }
        click(page, "config_test_button");
        // The test button writes its fixed host under the same preference key that start() used;
        // clear then empties it.
        assertEquals("https://ysdktest.qq.com", PrefsStore.get("key_debug_http_domain", ""));
        click(page, "config_clear_button");
        assertEquals("", PrefsStore.get("key_debug_http_domain", ""));
        click(page, "config_copy_button");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the app's details on the clipboard, starting with the package name
        // label.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("pkgName: "));
        click(page, "loginantiaddictuon_tips_button");
        click(page, "config_remove_icon");
        assertFalse(windows.getViews().contains(ball));
        click(page, "config_close_button");
        assertFalse(windows.getViews().contains(page));
    }

    private static void click(View page, String name) {
        // The view id is looked up by a resource name made from a fixed prefix and the given name.
        page.findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_" + name)).performClick();
    }
}
