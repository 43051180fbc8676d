/*
 * Manages a floating icon and its slide-in menu, each added as its own window through the platform
 * WindowManager. A lazily built singleton creates the icon bubble, touch host, animators and icon
 * layout params in initViews. showIconWindow places the icon at a stored or edge-corrected spot
 * and adds it. Clicking the icon hides it and opens the menu window, while dropping it on the
 * bottom removal panel hides it and may offer a close dialog. The callbacks share lastPosition and
 * one cached iconLayoutParams object, and closeAllViews tears everything down and clears the
 * singleton so the next getInstance starts fresh.
 */
package a.a.a.a.c.icon.redpoint;

import sdk.plugin.impl.internal.base.dialog.DialogManager;
import app.base.display.DisplayUtil;
import app.log.Logger2;
import app.thread.ThreadManager;
import app.floatmenu.view.FloatMenuView;
import app.floatmenu.view.MenuConfig;
import app.floatmenu.view.MenuItem;
import app.floatmenu.view.MoveToRemoveView;
import app.floating.icon.IconBubble;
import app.floating.icon.IconHost;
import app.floating.icon.IconPrefs;
import app.floating.icon.IconTouchCallback;
import app.floating.icon.IconTouchFactory;
import app.floating.icon.IconView;
import app.floating.icon.ShowIconBubbleAnimator;
import app.floating.icon.VisibilityCallback;
import app.bubble.view.BubbleView;
import app.floatball.ui.EdgeSnapAnimator;
import app.floatball.ui.FloatBallAnimator;
import app.floatball.ui.IconCloseDialog;
import a.a.a.a.c.j.icon.IconViewUtils;
import app.stat.report.EventReporter;
import app.stat.report.ReportCategory;
import app.stat.report.ReportChannel;
import app.user.UserManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Singleton holding the three windows (icon bubble, menu, removal panel) and the state that ties
 * drag, snap and close events together.
 */
public class FloatWindowManager {
    /**
     * Cached by getWindowManager on first use; every addView, removeView and updateViewLayout in
     * this class goes through it.
     */
    private WindowManager                    windowManager;
    private FloatMenuView                    floatMenuView;
    private MoveToRemoveView                 bottomPanelView;

    /**
     * Built once by getIconLayoutParams and then mutated in place; the same object is handed to
     * both animators and the touch host, so position changes made here are seen by all of them.
     */
    private WindowManager.LayoutParams       iconLayoutParams;
    private View                             anchorView;

    /**
     * Touch host created in initViews; it is null until then, which is why applyIconLocation and
     * setNotchSupport check it.
     */
    private IconHost                         dragHelper;

    /**
     * Guards initViews so views are built once; closeAllViews resets it together with iconBubble.
     */
    private boolean                          initialized;

    private IconTouchCallback                iconController;

    /**
     * Last resting position of the icon, recorded when the icon goes idle or before a message
     * shows; the close dialog and resetIconPosition move the icon back here.
     */
    private Point                            lastPosition                          = new Point();
    /**
     * Static so a value set through setNotchSupport survives until the next constructor run; the
     * constructor derives it from the SDK level, and initViews may override it from stored status.
     */
    private static boolean                   notchSupported;
    private IconHost.IconListener            dragListener;
    private VisibilityCallback               noCloseListener;
    private Context                          context;
    private ThreadManager                    executor;
    private IconBubble                       iconBubble;

    /**
     * Private; reached only through getInstance. It wires the drag and dialog callbacks before
     * creating the menu and panel views, and the icon itself is deferred to initViews.
     */
    private FloatWindowManager() {
        float dpPadding = 44;
        int fabPadding = DisplayUtil.dp2px(d.k().m(), dpPadding);

        // Receives drag, click, snap, idle and hide events from the touch host created in
        // initViews.
        dragListener = new IconHost.IconListener() {
            @Override
            public void onIconTouched(int x, int y) {
                // Clears any expanded bubble state before each drag step so the icon moves in its
                // plain form.
                if (iconBubble != null) {
                    iconBubble.reset();
                }
                // Drag steps go through moveIcon, so they are not persisted; onIconMoved then
                // shows the removal panel and highlights it on overlap.
                moveIcon(x, y);
                onIconMoved(x, y);
            }

            @Override
            public void onIconClicked(View view) {
                Logger2.debug(TAG, "onClick");
                // A click that arrives while the icon's animation is running is ignored, so a tap
                // during the snap or show animation does not open the menu.
                if (view.getAnimation() != null && view.getAnimation().hasStarted()) {
                    return;
                }
                if (iconBubble != null) {
                    iconController.onRelease(iconBubble.getContainerView());
                }
                // Shrinks the icon window back to icon size first, when the bubble is not in
                // status 0, so the window is not left expanded when the menu opens.
                updateIconSize();
                hideIconWindow();
                showFloatWindow();
                if (iconBubble != null) {
                    Map params = new HashMap();
                    params.put("icon_source", String.valueOf(MenuConfig.getInstance().getIconPicSource()));
                    IconReporter.reportCategoryEvent("YSDK_Icon_CLICK_ICON", 0, "onClick", params, ReportCategory.Click, ACTION_VALUE);
                }
            }

            @Override
            public void onEdgeSnap(int x, int y, int edge) {
                // Without an icon there is nothing to snap, and the panel is left as it is.
                if (iconBubble == null) {
                    return;
                }
                iconBubble.hide();
                iconBubble.notifyShowStart();
                // Release point decides the outcome: an icon dropped on the removal panel is
                // hidden and the notice path runs; otherwise it is moved to the snapped point and
                // shaped for the given edge.
                if (bottomPanelView.isOverlapping(iconBubble.getContainerView())) {
                    hideIconWindow();
                    showNoticeView();
                } else {
                    moveIcon(x, y);
                    iconBubble.setBubbleMode(edge);
                    iconBubble.attachTo(false, iconBubble);
                }
                reportIconMove();
                // Runs on both branches so the removal panel disappears whenever a drag ends.
                attachOrDetachView(bottomPanelView, false);
            }

            @Override
            public void onIconIdle() {
                if (iconBubble != null) {
                    WindowManager.LayoutParams params = getIconLayoutParams();
                    lastPosition.x = params.x;
                    lastPosition.y = params.y;
                }
            }

            @Override
            public void onIconHidden() {
                if (iconBubble != null) {
                    iconBubble.notifyShowStart();
                }
                attachOrDetachView(bottomPanelView, false);
            }
        };

        // Passed to the close dialog: onShow hides the icon, and onHide brings it back at
        // lastPosition.
        noCloseListener = new VisibilityCallback() {
            @Override
            public void onShow() {
                hideIconWindow();
                if (iconBubble != null) {
                    iconBubble.getContainerView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onHide() {
                Logger2.debug(TAG, "onNoCloseClick");
                if (iconBubble == null) {
                    return;
                }
                iconBubble.collapse();
                iconBubble.notifyShowStart();
                iconBubble.getContainerView().setVisibility(View.VISIBLE);
                // dragEnd is true here, so the restored coordinates are also written to storage
                // for the current open_id.
                moveIconTo(lastPosition.x, lastPosition.y, true, false);
                iconBubble.attachTo(false, iconBubble);
            }
        };

        this.context = d.k().m();
        d.k().e();
        executor = ThreadManager.getInstance();

        floatMenuView = new FloatMenuView(context);
        bottomPanelView = new MoveToRemoveView(context);
        // Default notch handling is on from API 28; initViews can still override it from a stored
        // value.
        if (Build.VERSION.SDK_INT >= 28) {
            notchSupported = true;
        } else {
            notchSupported = false;
        }

    }

    /**
     * Sends the move event with the before and after coordinates from buildMoveParams and the
     * current time.
     */
    private void reportIconMove() {

        EventReporter.reportUserEvent(
                "YSDK_Icon_Move_Icon",
                0,
                "icon move",
                buildMoveParams(),
                System.currentTimeMillis(),
                true);
    }

    /**
     * Returns true only when the bubble status is nonzero and both the window params and the
     * container's own layout params were reset to icon width and height.
     */
    private boolean updateIconSize() {
        boolean resized = false;
        if (iconBubble.getStatus() != 0) {
            WindowManager.LayoutParams params = getIconLayoutParams();
            params.width = iconBubble.getIconWidth();
            params.height = iconBubble.getIconHeight();
            ViewGroup.LayoutParams containerLp = iconBubble.getContainerView().getLayoutParams();
            containerLp.width = iconBubble.getIconWidth();
            containerLp.height = iconBubble.getIconHeight();
            iconBubble.getContainerView().setLayoutParams(containerLp);
            getWindowManager().updateViewLayout(iconBubble.getContainerView(), params);
            resized = true;
        }
        return resized;
    }

    /**
     * Formats positions as "{x,y}"; for example lastPosition (10,200) and window params at (0,180)
     * give iconPrePosition "{10,200}" and iconAftPosition "{0,180}".
     */
    private Map buildMoveParams() {
        Map params = new HashMap();
        params.put("iconPrePosition", "{" + lastPosition.x + "," + lastPosition.y + "}");
        WindowManager.LayoutParams iconLP = getIconLayoutParams();
        params.put("iconAftPosition", "{" + iconLP.x + "," + iconLP.y + "}");
        params.put("icon_source", String.valueOf(MenuConfig.getInstance().getIconPicSource()));
        return params;
    }

    /**
     * Lazy and cached: the first call needs a non-null iconBubble for width and height, and it
     * reads the stored position keyed by the current login open_id.
     */
    private WindowManager.LayoutParams getIconLayoutParams() {
        if (iconLayoutParams != null) {
            return iconLayoutParams;
        }
        WindowManager.LayoutParams params = createLayoutParams();
        iconLayoutParams = params;
        iconLayoutParams.width = iconBubble.getIconWidth();

        iconLayoutParams.height = iconBubble.getIconHeight();
        int locationXFromStorage = IconPrefs.getViewX(UserManager.getInstance().getLoginRecord().open_id);
        int locationYFromStorage = IconPrefs.getViewY(UserManager.getInstance().getLoginRecord().open_id);
        // A stored y of zero or less is replaced by 92 dp converted through DisplayUtil, so the
        // icon never starts at the very top; x is kept even when it is 0.
        if (locationYFromStorage <= 0) {
            float dpPadding = 92;
            locationYFromStorage = DisplayUtil.dp2px(d.k().m(), dpPadding);
        }
        Point p = new Point(locationXFromStorage, locationYFromStorage);
        iconLayoutParams.x = p.x;
        iconLayoutParams.y = p.y;
        Logger2.debug(TAG, "init x : " + p.x + " , y : " + p.y + " , locationXFromStorage : " + locationXFromStorage + " , locationYFromStorage : " + locationYFromStorage);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edge, which the half-hidden
        // edge positions from correctIconLocation rely on.
        iconLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        return iconLayoutParams;
    }

    /**
     * Order matters: the touch host must exist before IconView, and the bubble must exist before
     * the first getIconLayoutParams call, which reads its size.
     */
    private void initViews() {
        if (initialized) {
            return;
        }
        dragHelper = IconTouchFactory.createTouchStrategy(d.k(), dragListener);
        // A stored status of "1" forces notch support on and "2" forces it off; any other value
        // keeps the SDK-level default.
        String notchStatus = a_2.a("YSDK_ICON_NOTCH_SUPPORT_STATUS", "0");
        if ("1".equals(notchStatus)){
            notchSupported = true;
        } else if ("2".equals(notchStatus)){
            notchSupported = false;
        }
        dragHelper.setNotchSupported(notchSupported);
        iconBubble = new BubbleView(context, new IconView(context, dragHelper));

        // The icon starts at 35% opacity.
        float iconAlpha = 0.35f;
        iconBubble.getContainerView().setAlpha(iconAlpha);
        if (iconBubble instanceof BubbleView) {
            ((BubbleView) iconBubble).attachManager(new ShowIconBubbleAnimator(getIconLayoutParams()));
        }
        // Both animators and the touch host receive the same cached params object, so moves made
        // by one are visible to the others.
        iconController = new FloatBallAnimator(dragHelper, getIconLayoutParams(), getWindowManager());

        EdgeSnapAnimator gesture = new EdgeSnapAnimator(getIconLayoutParams(), getWindowManager(), dragHelper);
        iconBubble.setCallback(iconController);
        iconBubble.setTouchListener(gesture);
        dragHelper.updateWindowParams(getIconLayoutParams());


        initialized = true;
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FloatWindowManager instance;
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called on each drag step: attaches the removal panel if it is not attached, then marks it
     * focused while the icon overlaps it.
     */
    private void onIconMoved(int x, int y) {
        if (bottomPanelView == null) {
            return;
        }
        attachOrDetachView(bottomPanelView, true);
        getIconLayoutParams();

        bottomPanelView.setFocused(bottomPanelView.isOverlapping(iconBubble.getContainerView()));
        attachOrDetachView(anchorView, true);
    }

    /**
     * Applies a position to the shared icon params; it returns early when there is no icon or it
     * is not VISIBLE. Without rightExceedingAllowed the no-limits flag is dropped, so the window
     * stays inside the screen, and dragEnd saves the position per open_id.
     */
    private void moveIconTo(int xPx, int yPx, boolean dragEnd, boolean rightExceedingAllowed) {
        if (iconBubble == null || iconBubble.getContainerView().getVisibility() != View.VISIBLE) {
            return;
        }
        WindowManager.LayoutParams params = getIconLayoutParams();

        params.x = xPx;
        params.y = yPx;
        if (rightExceedingAllowed) {
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }

        // Edge is computed from the new coordinates before the layout update, then the bubble is
        // shaped to it.
        int edge = IconViewUtils.getIconEdgePosition(iconBubble.getContainerView(), params.x, params.y, dragHelper.getIconBounds());
        getWindowManager().updateViewLayout(iconBubble.getContainerView(), params);
        iconBubble.setBubbleMode(edge);
        if (dragEnd) {
            IconPrefs.setViewPosition(UserManager.getInstance().getLoginRecord().open_id, params.x, params.y);
        }
    }


    /**
     * Clamps the point to the edge given by the bubble's edge mode and moves the view there, then
     * offsets the point by half the icon. Example for mode 1 with width 1080, icon 120 and no
     * navigation bar: x becomes 960 for the move, then 1020 is returned, which showIconWindow
     * writes back into the icon params.
     */
    private void correctIconLocation(Point locationXY) {
        int width = DisplayUtil.getScreenWidth(d.k().b());
        int height = DisplayUtil.getScreenHeight(d.k().b());
        int navigationBarWidth = DisplayUtil.getNavigationBarWidth(d.k().b());
        int mode = iconBubble.getEdgeMode();
        Logger2.debug(TAG, "iconViewLocationInitCorrect edge = " + mode);
        // edge mode: 1 right, 2 top, 3 bottom, anything else left
        switch (mode) {
            case 1 :
                locationXY.x = width - iconBubble.getIconWidth() - navigationBarWidth;
                applyIconLocation(iconBubble.getContainerView(), locationXY);
                locationXY.x = (int) (locationXY.x + iconBubble.getIconWidth() / 2.0f);
                break;
            case 2 :
                locationXY.y = 0;
                applyIconLocation(iconBubble.getContainerView(), locationXY);
                locationXY.y = (int) (locationXY.y - iconBubble.getIconHeight() / 2.0f);
                break;
            case 3 :
                locationXY.y = height - iconBubble.getIconHeight();
                applyIconLocation(iconBubble.getContainerView(), locationXY);
                locationXY.y = (int) (locationXY.y + iconBubble.getIconHeight() / 2.0f);
                break;
            default :
                locationXY.x = 0;
                applyIconLocation(iconBubble.getContainerView(), locationXY);
                locationXY.x = (int) (locationXY.x - iconBubble.getIconWidth() / 2.0f);
                break;
        }
        Logger2.debug(TAG, "iconViewLocationInitCorrect location = " + locationXY.toString());
    }

    /**
     * Does nothing before initViews has created the touch host.
     */
    private void applyIconLocation(View iconView, Point point) {
        if (dragHelper != null) {
            dragHelper.moveTo(iconView, point);
        }
    }

    /**
     * Tells the menu whether it may show on this activity; the result selects the slide animation
     * in showFloatWindow.
     */
    private boolean isShownOnActivity(Activity activity) {
        return floatMenuView.canShowMenu(activity);
    }

    /**
     * The close dialog receives noCloseListener; when no dialog is due, the icon is simply hidden
     * with GONE.
     */
    private void showNoticeView() {
        if (IconCloseDialog.shouldShowCloseDialog()) {
            DialogManager.show(new IconCloseDialog(d.k().b(), noCloseListener));
        } else {
            if (iconBubble != null) {
                iconBubble.getContainerView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Intermediate drag move: the position is not stored and the window is kept within screen
     * limits.
     */
    private void moveIcon(int xPx, int yPx) {
        moveIconTo(xPx, yPx, false, false);
    }

    /**
     * An empty URL returns before initViews runs. The download and decode happen on the shared
     * thread manager, a null bitmap is skipped, and any exception, such as a network or malformed
     * URL error, is logged.
     */
    private void loadIconImage(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error(TAG, "Icon URL is Empty can`t update");
            return;
        }
        initViews();

        final String iconUrl = url;
        if (!TextUtils.isEmpty(iconUrl)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(iconUrl).openStream()) {
                        Bitmap iconImage = BitmapFactory.decodeStream(in);
                        // The bubble is checked after the download because closeAllViews may have
                        // cleared it meanwhile.
                        if (iconImage != null && iconBubble != null) {
                            iconBubble.setIcon(iconImage);
                        }
                    } catch (Exception e) {
                        Logger2.error(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Opens the menu window when both config gates pass; the menu params are rebuilt on each call
     * and attachOrDetachView adds the view only when it has no parent.
     */
    public void showFloatWindow() {
        Logger2.debug(TAG, "showFloatWindow");

        if (!MenuConfig.getInstance().isEnabled()) {
            Logger2.debug(TAG, "float menu can't be showed by config ");
            return;
        }

        if (!MenuConfig.getInstance().isShowEntry()) {
            Logger2.debug(TAG, "float menu can't be showed by sandbox config ");
            return;
        }

        initViews();
        floatMenuView.refreshData();

        WindowManager.LayoutParams menuViewLP = createLayoutParams();
        Point location = new Point(0, 0);
        // Computes the menu position from the zero point through the touch host; adjustSpacer then
        // fits the menu params to that location.
        dragHelper.snapToEdge(floatMenuView, location);
        Logger2.debug(TAG, location.toString());
        floatMenuView.adjustSpacer(menuViewLP, location);
        menuViewLP.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        menuViewLP.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatMenuView.setLayoutParams(menuViewLP);
        floatMenuView.playSlideAnimation(isShownOnActivity(d.k().b()));
        long timestamp = System.currentTimeMillis();
        floatMenuView.shown = true;
        attachOrDetachView(floatMenuView, true);

        // A random UUID without its four hyphens, 32 hex characters, serves as the page name of
        // this show event.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        IconReporter.ReportArgs reportArgs = new IconReporter.ReportArgs();
        reportArgs.setEventName("YSDK_Icon_FLOAT_SHOW");
        reportArgs.setPlatform(0);
        reportArgs.setPageId("showFloatWindow");
        reportArgs.setTarget(ReportChannel.FloatWindow);
        reportArgs.setOpenId("1");
        reportArgs.setPageName(uuid);
        reportArgs.setCategory(ReportCategory.Show);
        reportArgs.setAction("floatWindow");
        List<MenuItem> menuItems = MenuConfig.getInstance().getMenuItems();
        // Extras describe only the first menu item; with no items the report carries none.
        if(menuItems != null && menuItems.size() > 0){
            MenuItem menuItem = menuItems.get(0);
            Map map = new HashMap<String, String>();
            map.put("iconName", menuItem.getTitle());
            map.put("tab_source", String.valueOf(menuItem.getPicUrlSource()));
            reportArgs.setExtras(map);
        }
        IconReporter.reportArgs(reportArgs);
    }

    /**
     * Looked up once and reused for every later call.
     */
    public WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) d.k().b().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Dismisses the icon when there is one, but the removal event is reported on every call.
     */
    public void hideIconWindow() {
        Logger2.debug(TAG, "hideIconWindow");
        if (iconBubble != null) {
            iconBubble.dismiss();
       }
       Map params = new HashMap();
       params.put("icon_source", String.valueOf(MenuConfig.getInstance().getIconPicSource()));
       IconReporter.reportCategoryEvent("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync", params, ReportCategory.Click, ACTION_VALUE);
    }

    private static final String ACTION_VALUE = "icon";

    /**
     * Teardown order is icon, then menu, then panel; removeView failures, for example a view that
     * was never attached, are ignored so the remaining views are still released.
     */
    public void closeAllViews() {
        Logger2.debug(TAG, "closeAllView");
        if (iconBubble != null) {
            iconBubble.getContainerView().setVisibility(View.GONE);
            iconBubble.notifyShowStart();
            try {
                getWindowManager().removeView(iconBubble.getContainerView());
            } catch (Exception e) {
            }
            iconBubble = null;
            // Reset together with iconBubble so a later initViews builds a new bubble.
            initialized = false;
        }
        if (floatMenuView != null) {
            floatMenuView.setVisibility(View.GONE);
            floatMenuView.release();
            try {
                getWindowManager().removeView(floatMenuView);
            } catch (Exception e) {
            }
            floatMenuView = null;
        }

        if (bottomPanelView != null) {
            bottomPanelView.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(bottomPanelView);
            } catch (Exception e) {
            }
            bottomPanelView = null;
        }
        // Clearing the singleton makes the next getInstance run the constructor again, which
        // recreates the menu and panel views.
        instance = null;
    }

    @SuppressLint("NewApi")
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        if (Build.VERSION.SDK_INT > 28) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }

    /**
     * Idempotent: the parent check skips adding an attached view or removing a detached one. The
     * view's own layout params are used, so they must be set before attaching, and failures are
     * only logged.
     */
    public void attachOrDetachView(View view, boolean attach) {
        if (view == null) {
            return;
        }
        try {
            if (attach) {
                if (view.getParent() == null) {
                    getWindowManager().addView(view, view.getLayoutParams());
                }
            } else {
                if (view.getParent() != null) {
                    getWindowManager().removeView(view);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    /**
     * Records the current window position as the resting position before showing the message; it
     * reads iconLayoutParams directly, so it expects the icon params to have been created.
     */
    public void updateMsgItem(MsgItem item) {
        if (iconBubble instanceof BubbleView) {
            lastPosition.x = iconLayoutParams.x;
            lastPosition.y = iconLayoutParams.y;
            ((BubbleView) iconBubble).showMessage(item);
        }
    }

    private static final String TAG = "YSDK MyWindowManager";
    /**
     * If the icon is already attached, the call only signals the end of showing and returns. initViews
     * runs before the config checks, so views are built even when showing is refused.
     */
    public synchronized void showIconWindow(String iconUrl) {
        Logger2.debug(TAG, "showIconWindow");
        if (iconBubble != null && iconBubble.getContainerView().getParent() != null) {
            iconBubble.notifyShowEnd();
            return;
        }

        initViews();
        if (!MenuConfig.getInstance().isEnabled()) {
            Logger2.debug(TAG, "icon can't be showed by config ");
            return;
        }

        if (!MenuConfig.getInstance().isShowEntry()) {
            Logger2.debug(TAG, "icon can't be showed by sandbox config ");
            return;
        }

        // Shows the menu view but does not attach it, since the menu window is only added by
        // showFloatWindow.
        floatMenuView.show();

        // Panel params are prepared here, bottom-centered and full width, but the panel is only
        // attached during a drag by onIconMoved.
        WindowManager.LayoutParams panelParams = createLayoutParams();
        panelParams.gravity = Gravity.BOTTOM;
        panelParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        panelParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bottomPanelView.setLayoutParams(panelParams);
        bottomPanelView.active = true;

        WindowManager.LayoutParams params = getIconLayoutParams();
        // Edge is taken from the stored or default position, then correctIconLocation snaps to
        // that edge and the corrected point is written into the shared params.
        int edge = IconViewUtils.getIconEdgePosition(iconBubble.getContainerView(), params.x, params.y, dragHelper.getIconBounds());
        iconBubble.setBubbleMode(edge);

        Point location = new Point(params.x, params.y);
        correctIconLocation(location);
        iconLayoutParams.x = location.x;
        iconLayoutParams.y = location.y;

        iconBubble.getContainerView().setLayoutParams(iconLayoutParams);
        // Updates the window if the container is already attached and adds it otherwise.
        if (iconBubble.getContainerView().getParent() != null) {
            getWindowManager().updateViewLayout(iconBubble.getContainerView(), iconLayoutParams);
        } else {
            getWindowManager().addView(iconBubble.getContainerView(), iconLayoutParams);
        }

        // The image loads asynchronously after the window is added, while the red dot and
        // visibility are set right away.
        loadIconImage(iconUrl);
        boolean showRed = MenuConfig.getInstance().hasMatchingItem();
        iconBubble.setRedDotVisible(showRed);
        iconBubble.getContainerView().setVisibility(View.VISIBLE);
        iconBubble.clearState();

        Map reportParams = new HashMap();
        reportParams.put("icon_source", String.valueOf(MenuConfig.getInstance().getIconPicSource()));
        IconReporter.reportCategoryEvent("YSDK_Icon_SHOW_ICON", 0, "showIconWindow", reportParams, ReportCategory.Show, ACTION_VALUE);
    }

    /**
     * Builds the views first if needed, so the menu view exists before its web view visibility is
     * changed.
     */
    public void setFloatMenuShown(boolean show) {
        initViews();
        floatMenuView.setWebViewVisible(show);
    }

    /**
     * Detaches the menu window only; the menu view stays cached for the next showFloatWindow.
     */
    public void hideFloatWindow() {
        Logger2.debug(TAG, "hideFloatWindow");
        if (floatMenuView != null) {
            attachOrDetachView(floatMenuView, false);
        }
    }

    /**
     * Needs the icon params to exist. Passing null as the URL makes loadIconImage log and keep the
     * current image.
     */
    public void resetIconPosition() {
        iconLayoutParams.x = lastPosition.x;
        iconLayoutParams.y = lastPosition.y;
        showIconWindow(null);
    }

    /**
     * Also pushes the value to the touch host when it already exists, so later edge calculations
     * use it.
     */
    public void setNotchSupport(boolean notchSupport) {
        notchSupported = notchSupport;
        if (dragHelper != null) {
            dragHelper.setNotchSupported(notchSupport);
        }
    }

    /**
     * initViews runs first so a bubble normally exists; the red dot follows whether the menu
     * config has a matching item.
     */
    public void notifyStateChange() {
        initViews();
        if (iconBubble != null) {
            Log.d(RedPointManager.TAG, "Icon notifyStateChange updateViewRed point");
            boolean showRed = MenuConfig.getInstance().hasMatchingItem();
            iconBubble.setRedDotVisible(showRed);
        } else {
            Log.d(RedPointManager.TAG, "Icon notifyStateChange has no Icon to be show");
        }
    }

}
