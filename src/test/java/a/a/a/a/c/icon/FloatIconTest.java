/*
 * Drives the floating icon end to end under Robolectric. Before each test, the SDK starts on a
 * freshly built activity, its HTTP domain is pointed at a local test server, and a guest logs in.
 * Tests then act through YSDKApi calls, touches and key events, and read the results from four
 * places: the windows held by the shadow window manager, the paths the server recorded, the
 * per-user icon preferences, and log lines under the "Beacon" tag. Work that runs later is
 * advanced by idling the main looper, either until a condition holds or by a fixed span of looper
 * time, so where each idle call sits decides what has run at each assert.
 */
package a.a.a.a.c.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import a.a.a.a.c.icon.redpoint.RedPointManager;
import a.a.a.a.c.j.icon.IconViewUtils;
import app.bubble.view.BubbleView;
import app.device.util.PrefsStore;
import app.floating.icon.IconPrefs;
import app.floatmenu.view.FloatMenuView;
import app.floatmenu.view.MenuConfig;
import app.floatmenu.view.MoveToRemoveView;
import app.sdk.core.impl.base.ui.res.ResourceIds;

import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/** The floating icon, its menu, bubble and red points, driven as a game drives them through the facade. */
@RunWith(RobolectricTestRunner.class)
public class FloatIconTest {
    private Activity activity;
    private StandInServer server;
    /**
     * The guest's open id from the login answer. Tests use it as the key for the per-user icon
     * position and close count.
     */
    private String openId;

    /** Starts the SDK against the stand-in server and logs in as a guest. */
    @Before
    public void start() throws Exception {
        // A fully set-up activity provides the window manager whose shadow lists the added
        // windows, and the package manager whose meta-data later tests edit.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
        // An icon that an earlier test left is removed with its windows.
        stop();
        // Beacon logging is turned on so that reported() can find events in ShadowLog.
        BeaconReport.getInstance().setLogAble(true);
        server = StandInServer.start();
        // The domain must be set before login, so that the login and every icon request go to the
        // test server.
        PrefsStore.put("key_debug_http_domain", server.baseUrl());
        // A fixed ANDROID_ID keeps the device identity the same in every run.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-icon");
        // Login answers arrive through the listener callback, and await polls this list until one
        // is there.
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
        // Every test relies on a successful guest login, which is ret 0.
        assertEquals(0, answers.get(0).ret);
        openId = answers.get(0).open_id;
    }

    @After
    public void stop() {
        YSDKApi.hideIcon();
        // Idling the main looper lets any removal work that hideIcon queued finish before the next
        // step.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Each of up to 500 rounds idles the looper and then sleeps 10 ms of real time, which
        // gives other threads room to post their results. The final assert makes a timeout fail
        // instead of passing silently.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs whatever falls due, so delays
        // and animations finish without real waiting.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /**
     * Returns the first window of the given type, or null when none is present. Tests treat null
     * as "not shown".
     */
    private <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static boolean reported(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Beacon")) {
            // A space on each side of the name stops a prefix from matching: YSDK_Icon_Request
            // does not match a line that holds YSDK_Icon_Request_Receive.
            if (item.msg.contains(" " + event + " ")) {
                return true;
            }
        }
        return false;
    }

    private int menuCalls() {
        // Counts every request for the menu path, repeats included.
        return Collections.frequency(server.calls(), "/icon/myapp_game_assist_menu");
    }

    private static View byName(View root, String id) {
        // Adds the com_tencent_ysdk_ prefix to the name, so "icon_icon" resolves to
        // com_tencent_ysdk_icon_icon.
        return root.findViewById(ResourceIds.getId("com_tencent_ysdk_" + id));
    }

    private static WindowManager.LayoutParams params(View window) {
        // Tests keep this object and read x, y and width from it after later moves. They depend on
        // the same instance being updated in place.
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    private BubbleView showIcon() throws Exception {
        // The icon counts as shown only once its window exists and its picture has loaded as a
        // bitmap, which happens after the window appears.
        YSDKApi.loadIcon();
        await(() -> window(BubbleView.class) != null);
        BubbleView icon = window(BubbleView.class);
        ImageView picture = (ImageView) byName(icon, "icon_icon");
        await(() -> picture.getDrawable() instanceof BitmapDrawable);
        return icon;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with meta state 0. idle(0) runs whatever
        // the touch queued before the next event is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle(0);
    }

    /** A tap; a press within a second of the last one is ignored, so a second passes first. */
    private FloatMenuView tap(View icon) {
        // Idling 1000 ms first moves past the one-second guard left by any earlier press.
        idle(1000);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        return window(FloatMenuView.class);
    }

    /** Drags the icon onto the remove panel and lets it go there. */
    private void dropOnPanel(View icon) {
        idle(1000);
        // The move to (20, 20) starts the drag, and the remove panel appears then.
        touch(icon, MotionEvent.ACTION_DOWN, 0, 0);
        touch(icon, MotionEvent.ACTION_MOVE, 20, 20);
        int[] target = new int[2];
        byName(window(MoveToRemoveView.class), "icon_movetoremove_icon").getLocationOnScreen(target);
        // After the first move the icon sits 20 px past its start, so the touch must be offset to
        // land the icon's origin on the panel's icon. With a start x of 100 (params.x now 120) and
        // a target at 500, x = 20 + 500 - 120 = 400, and 100 + 400 puts the icon at 500.
        int x = 20 + target[0] - params(icon).x;
        int y = 20 + target[1] - params(icon).y;
        touch(icon, MotionEvent.ACTION_MOVE, x, y);
        touch(icon, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void loadIconShowsTheIconWithItsPictureAndRedDotAndKeepsTheMenuTag() throws Exception {
        BubbleView icon = showIcon();
        // The picture was fetched from the server, since its path is among the recorded calls.
        assertTrue(server.calls().contains("/icon/pic/icon.png"));
        // No tab has been seen yet; on the left edge the dot is on the icon's right.
        assertEquals(View.VISIBLE, byName(icon, "icon_icon_redr").getVisibility());
        assertEquals("menu_YSDK_2_3", MenuConfig.getInstance().getConfigId());
        // All three reports must be present: the request, its answer and the show.
        for (String event : new String[] {"YSDK_Icon_Request", "YSDK_Icon_Request_Receive", "YSDK_Icon_SHOW_ICON"}) {
            assertTrue(event, reported(event));
        }
    }

    @Test
    public void noIconWhenSwitchedOffOrRefused() throws Exception {
        // The module is made while the switch is on; turned off later, it sends nothing.
        IconApiImpl.getInstance().getIconTag();
        // The switch is read from the application's meta-data, which is edited here through the
        // shadow package manager. The next line is run after each edit.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("YSDK_ICON_SWITCH", "false");
        com.tencent.ysdk.shell.framework.g.a_2.a(activity);
        // Counted by the menu's path: the login's own requests may still be landing.
        int calls = menuCalls();
        YSDKApi.loadIcon();
        // A real 300 ms sleep gives a request that should not be sent time to reach the server
        // before the count is compared.
        Thread.sleep(300);
        idle(0);
        assertEquals(calls, menuCalls());
        // The tag stays empty because no menu answer came back.
        assertEquals("", IconApiImpl.getInstance().getIconTag());

        // Without a logged-in user the server refuses the menu, and nothing is shown.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("YSDK_ICON_SWITCH");
        com.tencent.ysdk.shell.framework.g.a_2.a(activity);
        // Logging out before the load leaves no user for the menu request.
        YSDKApi.logout();
        YSDKApi.loadIcon();
        await(() -> reported("YSDK_Icon_Request_Receive"));
        // Once the answer has been reported, 500 ms more lets any show that would follow it run,
        // so the null check means something.
        idle(500);
        assertNull(window(BubbleView.class));
    }

    @Test
    public void aTabSeenBeforeTheIconLoadsLeavesTheIconToShow() throws Exception {
        // The red point's update builds the icon's views before any show.
        RedPointManager.updateState("red_x", "100");
        // showIcon fails by timeout if the earlier update stops the icon from showing.
        showIcon();
    }

    @Test
    public void hideIconRemovesEveryFloatView() throws Exception {
        // A tap opens the menu first, so hideIcon has to remove the menu window as well as the
        // icon.
        assertNotNull(tap(showIcon()));
        YSDKApi.hideIcon();
        idle(0);
        // Exactly one window remains, so the icon, the menu and any other float view have all been
        // removed.
        assertEquals(1, windows().size());
        assertTrue(reported("YSDK_Icon_REMOVE_ICON"));
    }

    @Test
    public void dragMovesTheIconReleaseSnapsToTheEdgeAndThePositionIsKept() throws Exception {
        BubbleView icon = showIcon();
        WindowManager.LayoutParams at = params(icon);
        int x = at.x;
        int y = at.y;
        // A drag of (200, 100) from the touch-down point moves the window by the same amount.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 210, 110);
        assertEquals(x + 200, at.x);
        assertEquals(y + 100, at.y);
        assertNotNull(window(MoveToRemoveView.class));

        // Released right of the middle: it slides to the right edge, half of it past the screen.
        touch(icon, MotionEvent.ACTION_UP, 210, 110);
        idle(1000);
        // The icon ends half its width past the right edge: a 1080 px wide screen with a 100 px
        // icon gives x = 1080 - 50 = 1030.
        int right = activity.getResources().getDisplayMetrics().widthPixels - icon.getWidth() / 2;
        assertEquals(right, at.x);
        // Snapping changes only x; y stays where the drag left it.
        assertEquals(y + 100, at.y);
        assertNull(window(MoveToRemoveView.class));
        // The snapped position is stored under this user's open id, and that is what the next icon
        // reads.
        assertEquals(right, IconPrefs.getViewX(openId));
        assertEquals(y + 100, IconPrefs.getViewY(openId));

        // The next icon for this user starts where this one was left.
        YSDKApi.hideIcon();
        idle(0);
        icon = showIcon();
        assertEquals(right, params(icon).x);
        assertEquals(y + 100, params(icon).y);
    }

    @Test
    public void edgeIsTheNearestOne() {
        View icon = new View(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        android.graphics.Rect bounds = new android.graphics.Rect();
        // The four probes each sit next to one edge and halfway along the other axis, and they
        // give 0 for the left edge, 1 for right, 2 for top and 3 for bottom.
        assertEquals(0, IconViewUtils.getIconEdgePosition(icon, 0, height / 2, bounds));
        assertEquals(1, IconViewUtils.getIconEdgePosition(icon, width - 10, height / 2, bounds));
        assertEquals(2, IconViewUtils.getIconEdgePosition(icon, width / 2, 5, bounds));
        assertEquals(3, IconViewUtils.getIconEdgePosition(icon, width / 2, height - 10, bounds));
    }

    @Test
    public void droppingOnThePanelAsksThenKeepsOrHidesTheIcon() throws Exception {
        BubbleView icon = showIcon();
        int y = params(icon).y;
        dropOnPanel(icon);
        // The drop opens a confirmation dialog, found as the latest dialog the shadow recorded.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // "Keep using": back where the drag began, not counted.
        byName(ask.getWindow().getDecorView(), "icon_cancel_close").performClick();
        idle(1000);
        assertFalse(ask.isShowing());
        assertEquals(View.VISIBLE, icon.getVisibility());
        // A second after cancelling, the icon is visible, has no animation left and is back at its
        // starting y.
        assertNull(byName(icon, "icon_icon_layout").getAnimation());
        assertEquals(y, params(icon).y);
        // Cancelling does not add to the user's close count.
        assertEquals(0, IconPrefs.getCloseCount(openId));

        dropOnPanel(icon);
        ask = ShadowDialog.getLatestDialog();
        byName(ask.getWindow().getDecorView(), "icon_confirm_close").performClick();
        idle(0);
        // Confirming hides the icon view, counts one close for this user and reports the close.
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(1, IconPrefs.getCloseCount(openId));
        assertTrue(reported("YSDK_Icon_Close_Window_Close"));
    }

    @Test
    public void tapOpensTheMenuWithUserTabsAndPagesAndItCloses() throws Exception {
        // The name given here is what the menu header must show, and the avatar is served by the
        // test server.
        com.tencent.ysdk.shell.framework.c.a().a(openId, "Player One", server.baseUrl() + "/icon/pic/avatar.png");
        BubbleView icon = showIcon();
        int y = params(icon).y;
        FloatMenuView menu = tap(icon);
        assertEquals("Player One", ((TextView) byName(menu, "float_window_nick_name")).getText().toString());
        ViewGroup tabs = (ViewGroup) byName(menu, "icon_float_view_vertical_Item");
        assertEquals(3, tabs.getChildCount());
        // The first tab is narrower than the row, and the second tab is titled News.
        assertTrue(tabs.getChildAt(0).getWidth() < tabs.getWidth());
        assertEquals("News", ((TextView) byName(tabs.getChildAt(1), "icon_item_word")).getText().toString());
        // 300 ms lets the first tab's page start loading before its URL is read.
        idle(300);
        FloatWindowWebView page = (FloatWindowWebView) byName(menu, "icon_web_browser_view");
        String url = shadowOf(page.b()).getLastLoadedUrl();
        // Only the start and the end of the URL are checked: the first tab's path with its id and
        // name, and the dark-mode flag at the end.
        assertTrue(url, url.startsWith(server.baseUrl() + "/icon/page/gift?isPreloadUrl=0&uniq_id=gift&tabName=Gifts&"));
        assertTrue(url, url.endsWith("&isDarkMode=1"));
        // Clicking the second tab loads its page into the same web view.
        tabs.getChildAt(1).performClick();
        assertTrue(shadowOf(page.b()).getLastLoadedUrl().startsWith(server.baseUrl() + "/icon/page/news?"));

        // Closed by its button, by a tap beside it, by a touch in the panel outside the tabs, by back.
        byName(menu, "float_window_close_button").performClick();
        assertNull(window(FloatMenuView.class));
        byName(tap(icon), "float_window_empty_area").performClick();
        assertNull(window(FloatMenuView.class));
        menu = tap(icon);
        int[] nick = new int[2];
        byName(menu, "float_window_nick_name").getLocationInWindow(nick);
        // Down and up land one pixel inside the nickname's corner, in window coordinates, as the
        // menu receives them.
        touch(menu, MotionEvent.ACTION_DOWN, nick[0] + 1, nick[1] + 1);
        touch(menu, MotionEvent.ACTION_UP, nick[0] + 1, nick[1] + 1);
        idle(1000);
        assertNull(window(FloatMenuView.class));
        menu = tap(icon);
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertNull(window(FloatMenuView.class));
        // After the last close the icon has no animation and is back at its original y.
        assertNull(byName(icon, "icon_icon_layout").getAnimation());
        assertEquals(y, params(icon).y);
        for (String event : new String[] {"YSDK_Icon_CLICK_ICON", "YSDK_Icon_FLOAT_SHOW", "YSDK_Icon_ITEM_ONCLICK", "YSDK_Icon_FLOAT_CLOSE"}) {
            assertTrue(event, reported(event));
        }
    }

    @Test
    public void bubbleShowsTheTextThenCollapsesAfterTwoSecondsOrOnTap() throws Exception {
        BubbleView icon = showIcon();
        MsgItem item = new MsgItem();
        MsgItem.MsgAction action = new MsgItem.MsgAction();
        action.setText("New gift");
        item.setMsgAction(action);
        // The bubble's text is the BubbleView's second child.
        TextView text = (TextView) icon.getChildAt(1);

        YSDKApi.showIconBubble(item);
        idle(1000);
        assertEquals("New gift", text.getText().toString());
        // While the bubble is open, the window is wider than the icon alone.
        assertTrue(params(icon).width > icon.getIconWidth());
        // Three more seconds is more than the two-second display, so the bubble collapses: the
        // text is cleared and the width goes back to the icon's.
        idle(3000);
        assertEquals("", text.getText().toString());
        assertEquals(icon.getIconWidth(), params(icon).width);

        YSDKApi.showIconBubble(item);
        idle(1000);
        // A tap 5 px from the right end of the widened window closes the bubble before it times
        // out.
        touch(icon, MotionEvent.ACTION_DOWN, params(icon).width - 5, 10);
        touch(icon, MotionEvent.ACTION_UP, params(icon).width - 5, 10);
        idle(1000);
        assertEquals("", text.getText().toString());
        assertTrue(reported("YSDK_Bubble_Click_For_Close"));
    }

    @Test
    public void aSecondBubbleWhileOneIsOpenShowsItsText() throws Exception {
        BubbleView icon = showIcon();
        MsgItem item = new MsgItem();
        MsgItem.MsgAction action = new MsgItem.MsgAction();
        action.setText("New gift");
        item.setMsgAction(action);
        TextView text = (TextView) icon.getChildAt(1);
        YSDKApi.showIconBubble(item);
        idle(1000);
        // The same item is changed and sent again while the first bubble is still open.
        action.setText("Second gift");
        YSDKApi.showIconBubble(item);
        idle(1000);
        assertEquals("Second gift", text.getText().toString());
        // The text view's width is WRAP_CONTENT, not a width fixed by the first bubble.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().width);
    }

    @Test
    public void seenTabsLoseTheirRedPointAndTheIconItsDot() throws Exception {
        BubbleView icon = showIcon();
        // A red point shows until its id is marked as seen at that timestamp. A newer timestamp,
        // 150 after 100, shows it again.
        assertTrue(RedPointManager.needShowRedPoint("red_x", "100"));
        RedPointManager.updateState("red_x", "100");
        assertFalse(RedPointManager.needShowRedPoint("red_x", "100"));
        assertTrue(RedPointManager.needShowRedPoint("red_x", "150"));

        // Marking every tab as seen at its latest timestamp must clear all four dots around the
        // icon.
        for (Object tab : MenuConfig.getInstance().getMenuItems()) {
            app.floatmenu.view.MenuItem item = (app.floatmenu.view.MenuItem) tab;
            RedPointManager.updateState(item.getRedId(), item.getLastTimestamp());
        }
        for (String dot : new String[] {"redl", "redr", "redu", "redd"}) {
            assertEquals(dot, View.INVISIBLE, byName(icon, "icon_icon_" + dot).getVisibility());
        }
    }
}
