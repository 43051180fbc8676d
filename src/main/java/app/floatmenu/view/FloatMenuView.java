/*
 * Builds and runs a slide-out floating menu: a sidebar of tabs whose pages load in an embedded web
 * view, plus an avatar, nickname, background and close controls. The constructor sets landscape
 * from the screen orientation, inflates the matching layout, wires listeners and sizes the
 * portrait web view. refreshData then fills in user info and builds one tab view per configured
 * menu item, while show applies theme, background and the optional first-tab preload once until
 * release clears the shared initialized flag. Tab clicks, playSlideAnimation and the idle preload
 * all load pages through loadUrl, which appends common query parameters. Button, empty-area and
 * web-callback closes go through closeByType; the back key and swipes or outside taps slide the
 * window away first via hideWithAnimation.
 */
package app.floatmenu.view;

import app.device.network.DeviceInfo2;
import app.base.display.DisplayUtil;
import app.sdk.core.impl.base.ui.res.ResourceIds;
import com.tencent.ysdk.libware.file.Logger;
import app.thread.ThreadManager;
import app.model.sdk.core.common.util.StringUtils;
import sdk.core.internal.base.util.net.UrlEncoder;
import a.a.a.a.c.icon.IconApiImpl;
import a.a.a.a.c.icon.redpoint.FloatWindowManager;
import a.a.a.a.c.icon.redpoint.IconReporter;
import a.a.a.a.c.icon.redpoint.RedPointManager;
import app.floating.icon.IconPrefs;
import app.stat.report.EventReporter;
import app.stat.report.ReportCategory;
import app.stat.report.ReportChannel;
import app.user.UserManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.floatingwindow.RoundCornerImageView;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;
import com.tencent.ysdk.shell.framework.web.browser.e;
import com.tencent.ysdk.shell.framework.web.browser.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers itself as its own touch listener so a leftward flick or a press outside the tab column
 * can dismiss the menu.
 */
public class FloatMenuView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Background colours for the dark and light themes; applyTheme puts the same one on the
     * sidebar, the spacer and the web view background.
     */
    private static final int DARK_BG_COLOR = Color.parseColor("#202127");
    private static final int LIGHT_BG_COLOR = Color.parseColor("#F5F6F9");
    /**
     * Text colours are named by their own shade: dark mode gives the nickname LIGHT_TEXT_COLOR and
     * light mode gives it DARK_TEXT_COLOR.
     */
    private static final int DARK_TEXT_COLOR = Color.parseColor("#A6000000");
    private static final int LIGHT_TEXT_COLOR = Color.parseColor("#A6FFFFFF");

    private RoundCornerImageView avatarView;
    private TextView nickNameView;
    private RelativeLayout floatWindow;
    private RelativeLayout sidebar;
    private RelativeLayout sidebarBackground;
    private FloatWindowWebView webView;
    private e webController;
    private Context context;
    private LinearLayout tabContainer;
    /**
     * Press position in the event's x and y, compared at ACTION_UP with moveX and with the tab
     * container rectangle.
     */
    private int downX;
    private int downY;
    private boolean landscape;
    private VelocityTracker velocityTracker;
    /**
     * Latest ACTION_MOVE x and horizontal speed in pixels per second; both reset on ACTION_DOWN so
     * a plain tap reads as zero movement.
     */
    private int moveX;
    private float xVelocity;
    /**
     * True from the start to the end of the hide animation; the back key and touch dismissals are
     * ignored while it is set, so a second hide is not started.
     */
    private boolean animating;
    private ImageView closeImage;
    private Button closeButton;
    private ImageView bafuImage;
    private View spacer;
    private LinearLayout emptyArea;

    /**
     * Static, so the guard in show is shared by every instance; only release sets it back to
     * false.
     */
    private static boolean initialized;
    private boolean darkMode;

    /**
     * Index of the selected tab and of the one selected before the latest click; -1 means no tab
     * has yet been bound as selected.
     */
    private int selectedTab = 0;
    private int lastSelectedTab = -1;

    private boolean hasTabs = false;
    /**
     * Title and start time of the tab whose display time is being measured; an empty title means
     * reportTabDuration has nothing pending.
     */
    private String currentTabName = "";
    private long tabShowTime = 0;
    /**
     * URL of the last chosen tab with its tab parameters; it is loaded when playSlideAnimation
     * starts.
     */
    private String currentUrl = "";
    private boolean firstTabNeedShow = false;

    List tabs;
    List tabViews;

    /**
     * Set by buildTabs when tab 0 is prepared, which makes the idle handler in preloadFirstTab
     * skip its own load.
     */
    private boolean tabPreloaded;
    public volatile boolean shown;

    public FloatMenuView(Context context) {
        super(context);

        darkMode = true;
        tabPreloaded = false;

        // Order matters: initConfig sets landscape, which initViews needs to pick a layout, and
        // bindClickListeners and setupLayout use views that initViews looks up.
        initConfig(context);
        initViews(context);
        bindClickListeners();
        setOnTouchListener(this);

        // Only does work in portrait; d.k().b() is passed as the activity for the screen height.
        setupLayout(d.k().b(), landscape);
    }

    /**
     * 获取关闭图标，并更新到浮标布局中
     */
    private void configCloseIcon() {
        if (this.landscape) {
            configLandscapeCloseIcon();
        } else {
            configPortraitCloseIcon();
        }
    }

    /**
     * 上报当前tab的显示时长
     */
    private void reportTabDuration() {
        // Returns early when no tab is being timed, so a second close right after resetTabState
        // reports nothing.
        if (TextUtils.isEmpty(currentTabName)) return;
        Map<String, String> extras = new HashMap<>();
        extras.put("iconName", currentTabName);
        // Wall-clock milliseconds since tabShowTime; a tab shown at 1000 and reported at 6500
        // gives 5500.
        extras.put("showDuration", String.valueOf(System.currentTimeMillis() - tabShowTime));
        // Title of the first configured tab, or empty when the list is missing or empty.
        extras.put("firstIconName", tabs != null && tabs.size() > 0 ?
                ((MenuItem) tabs.get(0)).getTitle() : "");
        extras.put("needShowFirstIcon", String.valueOf(firstTabNeedShow));
        extras.put("loadH5", currentUrl);
        IconReporter.reportUserEvent("YSDK_Icon_FLOAT_TAB_DURATION",
                0, "tabShowDuration", extras);

    }

    /**
     * 获取菜单配置的所有tab, 并绑定到浮标布局中
     */
    private void buildTabs() {
        tabContainer = (LinearLayout) findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_float_view_vertical_Item"));
        // Clears views from any earlier call so repeated refreshData calls do not duplicate tabs.
        tabContainer.removeAllViews();

        tabs = MenuConfig.getInstance().getMenuItems();
        tabViews = new ArrayList();

        // Creates a new web controller for this web view, replacing the one made in initViews.
        initWebBrowser(webView);
        if (tabs != null) {
            hasTabs = true;
            // Set whenever the menu list exists, even when it holds no items.
            firstTabNeedShow = true;
            for (int i = 0; i < tabs.size(); i++) {
                final MenuItem item = (MenuItem) tabs.get(i);
                String tabTitle = item.getTitle();
                final MenuItemView menuItemView = new MenuItemView(context, landscape);
                tabViews.add(menuItemView);
                menuItemView.label.setText(tabTitle);
                // The first tab starts selected: its red point is cleared, its URL is built and
                // kept in currentUrl rather than loaded, and its display timing begins now.
                if (i == 0) {
                    // Marking it preloaded stops the idle preload in preloadFirstTab from loading
                    // the same tab again.
                    tabPreloaded = true;
                    selectedTab = i;
                    lastSelectedTab = i;
                    item.bindView(menuItemView, true, darkMode);
                    item.setHasRed(false);
                    RedPointManager.updateState(item.getRedId(), item.getLastTimestamp());
                    String jumpUrl = item.getJumpUrl();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        jumpUrl = jumpUrl.trim();
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("isPreloadUrl=0").append("&");
                    sb.append("uniq_id=").append(item.getUniqId()).append("&");
                    sb.append("tabName=").append(UrlEncoder.encode(item.getTitle()));
                    // The trimmed jump URL gets isPreloadUrl=0, uniq_id and the URL-encoded title
                    // appended; loadUrl adds the common parameters later.
                    jumpUrl = UrlEncoder.appendParams(jumpUrl, sb.toString());
                    currentUrl = jumpUrl;
                    currentTabName = item.getTitle();
                    tabShowTime = System.currentTimeMillis();
                } else {
                    item.bindView(menuItemView, false, darkMode);
                }

                // Copied to a final local so each listener keeps its own tab position.
                final int index = i;

                menuItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // selectedTab is updated before updateTabSelection but lastSelectedTab
                        // only after it, so the previously selected tab can still be rebound as
                        // unselected.
                        FloatMenuView.this.selectedTab = index;
                        FloatMenuView.this.updateTabSelection(menuItemView, FloatMenuView.this.selectedTab, FloatMenuView.this.lastSelectedTab );

                        FloatMenuView.this.lastSelectedTab = index;
                        item.setHasRed(false);
                        RedPointManager.updateState(item.getRedId(), item.getLastTimestamp());

                        // Same URL construction as for the first tab, but this one is loaded at
                        // once.
                        String itemUrl = item.getJumpUrl();
                        if (!TextUtils.isEmpty(itemUrl)) {
                            itemUrl = itemUrl.trim();
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("isPreloadUrl=0").append("&");
                        sb.append("uniq_id=").append(item.getUniqId()).append("&");
                        sb.append("tabName=").append(UrlEncoder.encode(item.getTitle()));
                        itemUrl = UrlEncoder.appendParams(itemUrl, sb.toString());
                        FloatMenuView.this.currentUrl = itemUrl;
                        FloatMenuView.this.loadUrl(itemUrl);

                        IconReporter.ReportArgs args = new IconReporter.ReportArgs();
                        args.setEventName("YSDK_Icon_ITEM_ONCLICK");
                        args.setPlatform(0);
                        args.setPageId("click");
                        Map<String, String> extras = new HashMap<>();
                        extras.put("iconName", item.getTitle());
                        extras.put("loadH5", String.valueOf(itemUrl));

                        extras.put("tab_source", String.valueOf(item.getPicUrlSource()));
                        args.setExtras(extras);

                        args.setTarget(ReportChannel.FloatWindow);
                        // The tab index travels in the open id field of the report, and each click
                        // gets a fresh 32-character page name from a UUID with its dashes removed.
                        args.setOpenId(String.valueOf(index));
                        args.setPageName(UUID.randomUUID().toString().replace("-", ""));
                        args.setCategory(ReportCategory.Click);
                        args.setAction("floatTab");
                        IconReporter.reportArgs(args);

                        // Only a switch to a tab with a different title ends the timing: the old
                        // title and start time are reported first, then replaced; tab A shown at
                        // 1000 and B clicked at 4000 reports A with 3000.
                        if (!FloatMenuView.this.currentTabName.equals(item.getTitle())) {
                            FloatMenuView.this.reportTabDuration();
                            FloatMenuView.this.currentTabName = item.getTitle();
                            FloatMenuView.this.tabShowTime = System.currentTimeMillis();
                        }
                    }
                });

                // Inserted at position i so the container order matches the menu list order.
                tabContainer.addView(menuItemView, i);
            }
        }
    }

    /**
     * Called on ACTION_UP; trackVelocity obtains a new tracker on the next event.
     */
    private void releaseVelocityTracker() {
        this.velocityTracker.recycle();
        this.velocityTracker = null;
    }

    /**
     * 刷新用户信息，头像和昵称
     */
    private void refreshUserInfo() {
        // Looks up the string for the current open id; when it is empty the profile is queried and
        // RelationListener fills in avatar and nickname later, otherwise both are set at once.
        UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
        String picUrl = com.tencent.ysdk.shell.framework.c.a().a(loginRet.open_id);

        if (StringUtils.isEmpty(picUrl)) {
            UserManager.getInstance().queryUserInfo(ePlatform.getEnum(loginRet.platform), new RelationListener());
        } else {
            com.tencent.ysdk.shell.framework.c.a().a(avatarView);
            nickNameView.setText(com.tencent.ysdk.shell.framework.c.a().b());
        }
    }

    /**
     * 配置竖屏关闭按钮
     */
    private void configPortraitCloseIcon() {
        try {
            // White icon by default, black one when the menu config is in dark mode; a failed
            // resource lookup is logged and leaves the inflated image in place.
            int drawableId = ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_white");
            boolean menuDarkMode = MenuConfig.getInstance().isDarkMode();
            if (menuDarkMode) {
                drawableId = ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_black");
            }
            closeImage.setImageResource(drawableId);
        } catch (Exception ex) {
            Logger.logWarn("YSDK FloatMenuView", "configPortraitFloatingWindowCloseView e= " + ex.getMessage());
        }
    }

    private void hideWithAnimation(final boolean showIcon) {
        UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
        // The menu slides out toward whichever half of the screen holds the saved icon x; with a
        // width of 1080, an x of 300 is left of 540, so it slides left.
        int viewX = IconPrefs.getViewX(loginRecord.open_id);
        int screenWidth = DisplayUtil.getScreenWidth(this.context);
        boolean inTheLeft = viewX < screenWidth / 2;

        // Tab clicks are disabled so no tab can be selected while the menu leaves.
        for (int i = 0; i < this.tabContainer.getChildCount(); ++i) {
            View menuItem = this.tabContainer.getChildAt(i);
            menuItem.setClickable(false);
        }
        TranslateAnimation translateAnimation;

        if (inTheLeft) {
            // Type 1 is Animation.RELATIVE_TO_SELF: x moves from 0 to minus or plus one full width
            // of the view, and y stays put.
            translateAnimation = new TranslateAnimation(1, 0.0F, 1, -1.0F, 1, 0.0F, 1, 0.0F);
        } else {
            translateAnimation = new TranslateAnimation(1, 0.0F, 1, 1.0F, 1, 0.0F, 1, 0.0F);
        }

        // 400 ms, played once, easing in and out.
        translateAnimation.setDuration(400L);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is hidden only after the slide ends, and the icon is shown afterwards
                // when showIcon is true.
                FloatWindowManager.getInstance().hideFloatWindow();
                FloatMenuView.this.animating = false;
                if (showIcon) {
                    FloatWindowManager.getInstance().showIconWindow((String) null);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                FloatMenuView.this.animating = true;
            }
        });
        this.floatWindow.startAnimation(translateAnimation);
    }

    private int getXVelocity() {
        // A unit of 1000 gives pixels per second; a negative result means the finger is moving
        // left.
        this.velocityTracker.computeCurrentVelocity(1000);
        return (int) this.velocityTracker.getXVelocity();
    }

    /**
     * 加载纯色背景或图片背景, 以及logo
     */
    private void loadBackground() {
        try {
            String iconUrl = MenuConfig.getInstance().getBuffLevelPicUrl();
            // The logo image is loaded from its config URL before the background is chosen.
            DisplayUtil.loadImage(this.bafuImage, iconUrl);

            final String bgUrl;
            bgUrl = MenuConfig.getInstance().getBackgroundPicUrl();
            final String bgColor = MenuConfig.getInstance().getBackgroundColor();
            // With no background picture, a configured colour is parsed and applied, and an empty
            // colour keeps the theme background; a malformed colour makes parseColor throw, which
            // the catch reports.
            if (TextUtils.isEmpty(bgUrl)) {
                if (!TextUtils.isEmpty(bgColor)) {
                    FloatMenuView.this.sidebarBackground.setBackgroundColor(Color.parseColor(bgColor));
                }
            } else {
                // The picture is fetched off the main thread and the bitmap is posted back to
                // sidebarBackground so the view is changed on its UI thread; on failure the theme
                // background stays.
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DisplayUtil.loadBitmap(bgUrl, new DisplayUtil.ImageCallback() {
                            @Override
                            public void onLoaded(final Bitmap bitmap) {
                                FloatMenuView.this.sidebarBackground.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        FloatMenuView.this.sidebarBackground.setBackgroundDrawable(
                                                new BitmapDrawable(d.k().m().getResources(), bitmap));
                                    }
                                });
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
                    }
                });
            }
        } catch (Exception ex) {
            EventReporter.reportError(null, ex);
        }
    }

    private void bindClickListeners() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avatar clicks are only reported and open nothing.
                IconReporter.reportCategoryEvent("YSDK_Icon_HEAD_ONCLICK",
                        0, "head icon click", null, ReportCategory.Click, "floatHead");
            }
        });

        this.emptyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty area closes with type 2, while the close image and close
                // button use type 1.
                FloatMenuView.this.closeByType("2");
            }
        });
        // The close image may be missing from the inflated layout, so its listener is attached
        // only when the view was found.
        if (this.closeImage != null) {
            this.closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FloatMenuView.this.closeByType("1");
                }
            });
        }
    }

    private void preloadFirstTab() {
        // Re-reads the menu list; with no items nothing is scheduled.
        this.tabs = MenuConfig.getInstance().getMenuItems();
        if (tabs != null && !tabs.isEmpty()) {
            // Runs once, the next time the main looper goes idle, because returning false removes
            // the handler; it loads nothing if buildTabs has already prepared tab 0.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if (FloatMenuView.this.tabPreloaded) {
                        return false;
                    }
                    StringBuilder sb = new StringBuilder();
                    // Unlike a tab click, the preload marks the URL with isPreloadUrl=1 and does
                    // not trim it.
                    sb.append("isPreloadUrl=1").append("&");
                    sb.append("uniq_id=").append(((MenuItem) FloatMenuView.this.tabs.get(0)).getUniqId()).append("&");
                    sb.append("tabName=").append(UrlEncoder.encode(((MenuItem) FloatMenuView.this.tabs.get(0)).getTitle()));
                    String jumpUrl = ((MenuItem) FloatMenuView.this.tabs.get(0)).getJumpUrl();
                    jumpUrl = UrlEncoder.appendParams(jumpUrl, sb.toString());
                    FloatMenuView.this.loadUrl(jumpUrl);
                    return false;
                }
            });
        }
    }

    /**
     * Rebinds the clicked view as selected and the previous tab's view as unselected; the same
     * index does nothing, and a negative lastIndex skips the unselect step.
     */
    private void updateTabSelection(MenuItemView item, int newIndex, int lastIndex) {
        if (newIndex != lastIndex) {
            if (tabs != null && tabViews != null) {
                ((MenuItem) tabs.get(newIndex)).bindView(item, true, darkMode);
                if (lastIndex < 0) return;
                ((MenuItem) tabs.get(lastIndex)).bindView((MenuItemView) tabViews.get(lastIndex), false, darkMode);
            }
        }
    }

    private void setupLayout(Activity activity, boolean landscape) {
        if (!landscape) {
            // Portrait only: the web view gets 70% of the screen height minus the sidebar height;
            // 2000 px and a 300 px sidebar give 1400 - 300 = 1100 px, and a result of zero or less
            // keeps the layout height.
            int spaceHeight = (int) (DisplayUtil.getScreenHeight(activity) * 0.7) - sidebar.getLayoutParams().height;
            if (spaceHeight > 0) {
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                layoutParams.height = spaceHeight;
                webView.setLayoutParams(layoutParams);
            }

            if (webView != null) {
                webView.h();
            }

            // The close button is shown only in portrait; it dims to 0.6 while closing, and
            // closeByType sets it back to full alpha.
            closeButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_float_window_close_button"));
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeButton.setAlpha(0.6f);
                    closeByType("1");
                }
            });
        }
    }

    private void initConfig(Context context) {
        this.context = context;
        Activity activity = d.k().b();
        // landscape is true for any orientation value other than 1, and it is decided before any
        // layout is inflated.
        this.landscape = canShowMenu(activity);
        d.k().e();
    }

    private void trackVelocity(MotionEvent event) {
        // Obtained on demand, so each gesture after a release gets a new tracker.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
    }

    private void initWebBrowser(FloatWindowWebView webView) {
        this.webController = f.a(1, webView);
        webController.a(false);

        webController.a(e.a_2.FLOAT_MENU);
        // The closeCode passed to a(int) becomes the close type: 3 and 2 pass through, and any
        // other code becomes 1; the b() callback sends an exposure report.
        webController.a(new e.b() {
            @Override
            public void a(int closeCode) {
                String closeType;
                if (closeCode == 3) {
                    closeType = "3";
                } else if (closeCode == 2) {
                    closeType = "2";
                } else {
                    closeType = "1";
                }
                FloatMenuView.this.closeByType(closeType);
            }

            @Override
            public void a() {
            }

            @Override
            public void b() {
                FloatMenuView.this.reportExposure();
            }
        });
    }

    /**
     * 配置横屏关闭按钮
     */
    private void configLandscapeCloseIcon() {
        try {
            int drawableId = ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_white");
            boolean menuDarkMode = MenuConfig.getInstance().isDarkMode();
            if (menuDarkMode) {
                drawableId = ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_black");
            }
            closeImage.setImageResource(drawableId);
        } catch (Exception ex) {
            Logger.logWarn("YSDK FloatMenuView", "configLandscapeFloatingWindowCloseView e= " + ex.getMessage());
        }
    }

    private void reportExposure() {
        IconReporter.ReportArgs reportArgs = new IconReporter.ReportArgs();
        reportArgs.setEventName("YSDK_Icon_FLOAT_EXPOSURE");
        reportArgs.setPlatform(0);
        reportArgs.setPageId("exposureFloatWindow");
        reportArgs.setTarget(ReportChannel.FloatWindow);
        reportArgs.setOpenId("1");
        reportArgs.setCategory(ReportCategory.Show);
        reportArgs.setAction("floatWindow");

        List<MenuItem> tabs = MenuConfig.getInstance().getMenuItems();
        // Tab details are added only when selectedTab lies inside the current list; the map is
        // attached before it is filled, and the entries land in that same map object.
        if (tabs != null && tabs.size() > selectedTab) {
            MenuItem item = tabs.get(selectedTab);
            Map<String, String> extras = new HashMap<>();
            reportArgs.setExtras(extras);
            extras.put("iconName", item.getTitle());
            extras.put("tab_source", String.valueOf(item.getPicUrlSource()));
        }

        IconReporter.reportArgs(reportArgs);
    }

    private void initViews(Context context) {
        if (this.landscape) {
            // Landscape and portrait use separate layouts, so every view lookup below depends on
            // landscape being set first.
            LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_icon_float_menu_view_landscape"), this);
        } else {
            LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_icon_float_menu_view_portrait"), this);
        }

        this.floatWindow = (RelativeLayout) this.findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_floatwindow"));
        this.avatarView = (RoundCornerImageView) this.findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_xiaoxi_icon"));
        this.nickNameView = (TextView) this.findViewById(ResourceIds.getViewId("com_tencent_ysdk_float_window_nick_name"));
        this.sidebar = (RelativeLayout) this.findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_sidebar"));
        this.sidebarBackground = (RelativeLayout) this.findViewById(ResourceIds.getViewId("com_tencent_ysdk_float_window_sidebar_background"));
        this.webView = (FloatWindowWebView) this.findViewById(ResourceIds.getViewId("com_tencent_ysdk_icon_web_browser_view"));
        this.closeImage = (ImageView) this.findViewById(ResourceIds.getViewId("com_tencent_ysdk_floating_window_close"));

        // The close icon needs closeImage, which is found just above.
        this.configCloseIcon();
        initWebBrowser(webView);

        this.bafuImage = (ImageView) this.findViewById(ResourceIds.getViewId("com_tencent_ysdk_float_window_bafu_image"));
        this.emptyArea = (LinearLayout) this.findViewById(ResourceIds.getViewId("com_tencent_ysdk_float_window_empty_area"));
        // A spacer with zero width and match-parent height is inserted behind everything at index
        // 0 and stays hidden until adjustSpacer sizes it.
        this.spacer = new View(context);
        LayoutParams params = new LayoutParams(0, -1);
        this.spacer.setLayoutParams(params);
        this.spacer.setVisibility(View.GONE);
        this.addView(this.spacer, 0);
    }

    private void closeByType(final String closeType) {
        // Steps run in this order: hide the window, show the icon, reset the button alpha, report
        // the open tab's duration and clear it, then report the close.
        FloatWindowManager.getInstance().hideFloatWindow();
        FloatWindowManager.getInstance().showIconWindow((String) null);
        if (this.closeButton != null) {
            this.closeButton.setAlpha(1.0f);
        }

        resetTabState();
        reportCloseEvent(closeType);

    }

    private void reportCloseEvent(final String closeType) {
        final IconReporter.ReportArgs reportArgs = new IconReporter.ReportArgs();
        reportArgs.setEventName("YSDK_Icon_FLOAT_CLOSE");
        reportArgs.setPlatform(0);
        reportArgs.setPageId("closeFloatWindow");
        reportArgs.setTarget(ReportChannel.FloatWindow);
        reportArgs.setOpenId("1");
        reportArgs.setCategory(ReportCategory.Click);
        reportArgs.setAction("floatWindow");

        Map<String, String> extras = new HashMap<>();
        List<MenuItem> tabs = MenuConfig.getInstance().getMenuItems();
        if (tabs != null && tabs.size() > selectedTab) {
            MenuItem item = tabs.get(selectedTab);
            extras.put("iconName", item.getTitle());
            extras.put("tab_source", String.valueOf(item.getPicUrlSource()));
        }
        extras.put("closeType", closeType);
        reportArgs.setExtras(extras);

        // The report is built on the caller's thread but sent from a ThreadManager worker.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IconReporter.reportArgs(reportArgs);
            }
        });
    }

    private void applyTheme(boolean darkMode) {
        // Sidebar, spacer and web view background share one colour so the panel looks continuous,
        // and the nickname gets the contrasting text colour.
        this.sidebar.setBackgroundColor(darkMode ? DARK_BG_COLOR : LIGHT_BG_COLOR);
        this.spacer.setBackgroundColor(darkMode ? DARK_BG_COLOR : LIGHT_BG_COLOR);
        this.sidebarBackground.setBackgroundResource(ResourceIds.getDrawableId(darkMode ?
                "com_tencent_ysdk_float_window_background_gradient_black" :
                "com_tencent_ysdk_floating_window_menu_bg"));
        this.nickNameView.setTextColor(darkMode ?
                LIGHT_TEXT_COLOR : DARK_TEXT_COLOR);
        View v = webView.b();
        v.setBackgroundColor(darkMode
                ? DARK_BG_COLOR : LIGHT_BG_COLOR);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key release and consumed; while the hide animation runs, the event
        // goes to default handling instead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && !this.animating) {
            this.hideWithAnimation(true);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Rect tabRect = new Rect();
        // Global visible bounds of the tab column, read again on every event.
        this.tabContainer.getGlobalVisibleRect(tabRect);
        this.trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                this.moveX = this.downX;
                this.xVelocity = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                this.moveX = (int) event.getX();
                this.xVelocity = this.getXVelocity();
                break;
            case MotionEvent.ACTION_UP:
                // On release, the menu hides unless it is already animating, when either the
                // finger moved more than 10 px with a last x speed below -100 px/s, or the press
                // point lies outside tabRect; down at 400, last move at 250 and speed -900 hides
                // it.
                if (!this.animating &&
                        ((Math.abs(this.downX - this.moveX) > 10.0F
                                && this.xVelocity < -100.0F) ||
                                !tabRect.contains(this.downX, this.downY))) {
                    this.hideWithAnimation(true);
                }

                this.releaseVelocityTracker();
                break;
        }

        // Returns false, so the event is not consumed here.
        return false;

    }

    /**
     * 释放菜单占用的资源
     */
    public void release() {
        // Detaches the controller callback before dropping the controller, calls k() on the web
        // view and drops it, then clears the flags so the next show and preload start over.
        if (webController != null) {
            webController.a((e.b) null);
            webController = null;
        }

        if (webView != null) {
            webView.k();
            webView = null;
        }

        initialized = false;
        tabPreloaded = false;
        tabs = null;
    }

    public e loadUrl(String url) {
        // An empty URL or a missing controller logs a warning and returns null; otherwise the
        // controller is returned after the load starts.
        if (!StringUtils.isEmpty(url) && webController != null) {
            // Common parameters are appended to every loaded URL: icon tag, package name, the
            // gameScreenDir value, a fixed scene value, SDK version, and the dark mode flag as 1
            // or 0.
            StringBuilder sb = new StringBuilder();
            sb.append("version=").append(IconApiImpl.getInstance().getIconTag()).append("&");
            sb.append("pkgname").append("=").append(d.k().m().getPackageName()).append("&");
            sb.append("gameScreenDir").append("=").append(d.k().h().a()).append("&");
            sb.append("scene").append("=").append("20180701").append("&");
            sb.append("YSDKVersion").append("=").append(d.k().p()).append("&");
            sb.append("isDarkMode").append("=").append(darkMode ? "1" : "0");
            String appendParams = UrlEncoder.appendParams(url, sb.toString());
            Logger.logInfo("YSDK FloatMenuView", "loadUrlInH5Async" + appendParams);
            webController.a(appendParams);
            return webController;
        }
        Logger.logWarn("YSDK FloatMenuView", "jumpUrl is null");
        return null;
    }

    /**
     * 显示菜单容器，包括tab, 背景色
     */
    public void show() {
        // Runs once until release resets the static flag.
        if (initialized) return;

        // Dark mode follows the menu config, the same flag that selects the black close icons.
        darkMode = MenuConfig.getInstance().isDarkMode();
        applyTheme(darkMode);
        // Background is loaded after applyTheme so that a configured picture or colour replaces
        // the theme background.
        loadBackground();
        // The first tab is preloaded at idle time only when the config asks for it.
        boolean firstTabPreload = MenuConfig.getInstance().isPreload();
        if (firstTabPreload) {
            preloadFirstTab();
        }

        initialized = true;
    }

    /**
     * 突出部分填充颜色，使背景色保持一致
     */
    public void adjustSpacer(WindowManager.LayoutParams params, Point screenSize) {
        // Orientation value 2 widens the spacer to the screen width and 1 sets its height to the
        // screen height; any other value leaves the spacer as it was.
        int orientation = DeviceInfo2.getScreenOrientation(this.getContext());
        ViewGroup.LayoutParams layoutParams;
        if (orientation == 2) {
            this.spacer.setVisibility(View.VISIBLE);
            layoutParams = this.spacer.getLayoutParams();
            layoutParams.width = screenSize.x;
            this.spacer.setLayoutParams(layoutParams);
        } else if (orientation == 1) {
            this.spacer.setVisibility(View.VISIBLE);
            layoutParams = this.spacer.getLayoutParams();
            layoutParams.height = screenSize.y;
            this.spacer.setLayoutParams(layoutParams);
        }
    }

    public void setWebViewVisible(boolean visible) {
        // Needs the controller created in initViews or buildTabs; release sets it to null.
        this.webController.b(visible);
    }

    public boolean canShowMenu(Activity activity) {
        // True for every orientation value except 1; the constructor stores the result as
        // landscape.
        return DeviceInfo2.getScreenOrientation(activity) != 1;
    }

    public void refreshData() {
        // User info is refreshed first, then the tab list is rebuilt with tab 0 selected again.
        this.refreshUserInfo();
        this.buildTabs();
    }

    /**
     * 菜单展开的动画, 开始时加载当前tab的url
     */
    public void playSlideAnimation(boolean fromLeft) {
        TranslateAnimation animation;
        // From the left, the view slides in along x from one width to the left; otherwise it rises
        // along y from one height below; both end at its own position after 300 ms.
        if (fromLeft) {
            animation = new TranslateAnimation(1, -1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
        } else {
            animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
        }

        animation.setDuration(300L);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The stored tab URL starts loading as the slide begins; an empty currentUrl only
                // logs a warning inside loadUrl.
                loadUrl(currentUrl);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        floatWindow.startAnimation(animation);
    }

    public void resetTabState() {
        // Reports the open tab before clearing it, so each display period is reported at most
        // once.
        reportTabDuration();
        currentTabName = "";
        tabShowTime = 0;
    }

    private class RelationListener implements UserRelationListener {
        RelationListener() {
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            // Only a successful result with info_type 1 is used: the first person's open id,
            // nickname and picture go to c.a().a, then the avatar is refreshed and the nickname
            // shown; any exception is printed and the views stay as they were.
            if (ret.ret == 0 && 1 == ret.info_type) {
                try {
                    PersonInfo info = (PersonInfo) ret.persons.firstElement();
                    com.tencent.ysdk.shell.framework.c.a().a(info.openId, info.nickName, info.pictureMiddle);
                    com.tencent.ysdk.shell.framework.c.a().a(FloatMenuView.this.avatarView);
                    FloatMenuView.this.nickNameView.setText(info.nickName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Logger.logWarn("query user info is bad");
            }

        }
    }
}
