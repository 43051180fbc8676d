/*
 * Starts each of three WXEntryActivity classes from different packages as WeChat would, with a
 * response or request packed into the launch intent's extras, and checks what the page does with
 * it. A login response with a code goes out as a local "wx_login" broadcast that codesSentTo
 * collects, a share response shows a toast, and a failed one only finishes. Tracking events are
 * read back from the log output under MultiProcessBoxTracker.TAG.
 */
package com.dallenia.managektv.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The WeChat entry page as WeChat starts it; the three code variants of the eight copies. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Tests pick a variant by index: 0 for tracking, 1 for sharing, 2 for failure; the login test
     * runs all three.
     */
    private static final List<Class<? extends Activity>> VARIANTS = Arrays.asList(
            com.dallenia.managektv.wxapi.WXEntryActivity.class,
            com.galnevik.cyxns.wxapi.WXEntryActivity.class,
            com.jaldeto.jdcy.wxapi.WXEntryActivity.class);

    private static Intent carrying(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response's fields into extras, the form in which the page reads them
        // from its intent at creation.
        resp.toBundle(extras);
        return new Intent().putExtras(extras);
    }

    private static BaseResp answer(final int type, int errCode) {
        // The anonymous subclass lets a test send any type number, such as 2 in the share test or
        // 5 in the tracked one; errStr is "err" plus the code, so -4 gives "err-4".
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = errCode;
        resp.errStr = "err" + errCode;
        return resp;
    }

    private static List<String> codesSentTo(String action) {
        final List<String> codes = new ArrayList<>();
        // Each call registers a new receiver and returns its own list, which starts empty;
        // receivers from earlier calls stay registered and keep filling their own lists.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        codes.add(intent.getStringExtra("code"));
                    }
                }, new IntentFilter(action));
        return codes;
    }

    @Test
    public void loginAnswerBroadcastsTheCodeAndFinishes() {
        for (Class<? extends Activity> variant : VARIANTS) {
            List<String> codes = codesSentTo("wx_login");
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "code-" + variant.getName();
            Activity activity = Robolectric.buildActivity(variant, carrying(resp)).create().get();
            // LocalBroadcastManager delivers through the main looper, so it is idled before the
            // list is checked.
            ShadowLooper.idleMainLooper();
            // Exactly one code, the one this variant was sent, must arrive; the message names the
            // variant that failed.
            assertEquals(variant.getName(), Arrays.asList(resp.code), codes);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void shareAnswerFinishesWithToast() {
        // Type 2 with errCode 0 is the share answer: the page finishes and shows the share toast.
        Activity activity = Robolectric.buildActivity(VARIANTS.get(1), carrying(answer(2, 0))).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedAnswerOnlyFinishes() {
        List<String> codes = codesSentTo("wx_login");
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode -2 with a code still set: the code must not be broadcast and no toast shown,
        // even after the looper runs.
        resp.errCode = -2;
        resp.code = "never";
        Activity activity = Robolectric.buildActivity(VARIANTS.get(2), carrying(resp)).create().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertTrue(codes.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageRequestAndAnswerAreTracked() {
        // mWXFrom is static; it is set before the pages are made and must read "" once the first
        // page is destroyed.
        Constants.mWXFrom = "menu";
        Bundle request = new Bundle();
        new SendAuth.Req().toBundle(request);
        ActivityController<? extends Activity> page =
                Robolectric.buildActivity(VARIANTS.get(0), new Intent().putExtras(request)).create();
        assertFalse(page.get().isFinishing());
        // A second page gets a response of type 5 with errCode -4, whose status line must carry
        // the type, code, errStr and the mWXFrom value.
        Robolectric.buildActivity(VARIANTS.get(0), carrying(answer(5, -4))).create();

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MultiProcessBoxTracker.TAG)) {
            events.add(item.msg);
        }
        // Expected order: the first page's page event, its request event, the second page's page
        // event, then its status line.
        assertEquals("wx_login_page", events.get(0));
        assertEquals("wx_login_on_req", events.get(1));
        assertEquals("wx_login_page", events.get(2));
        String status = events.get(3);
        assertTrue(status, status.startsWith("wx_login_status"));
        for (String part : new String[] {"errCode=-4", "mWXFrom=menu", "errStr=err-4", "type=5"}) {
            assertTrue(status, status.contains(part));
        }

        page.destroy();
        assertEquals("", Constants.mWXFrom);
    }
}
