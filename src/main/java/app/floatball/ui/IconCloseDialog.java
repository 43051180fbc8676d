/*
 * Shows a full-screen dimmed dialog that asks whether to close the floating icon, and records the
 * choice per login open_id. onCreate configures the window, sets the inflated popup as content,
 * applies full-screen and cutout settings, then bindViews wires the buttons and reports an
 * exposure event. Confirm runs reportClose, which bumps the stored close count, then dismisses and
 * calls actionListener.onShow. Cancel runs reportStillUse, which resets the icon position, then
 * dismisses and calls onHide. Both paths store the "no more tips" flag if the row was ticked, and
 * the static shouldShowCloseDialog reads that flag to decide whether the dialog is offered at all.
 */
package app.floatball.ui;

import app.log.Logger2;
import app.sdk.core.impl.base.ui.res.ResourceIds;
import a.a.a.a.c.icon.redpoint.FloatWindowManager;
import app.floating.icon.IconPrefs;
import app.floating.icon.VisibilityCallback;
import app.floatmenu.view.MenuConfig;
import app.stat.report.EventReporter;
import app.user.UserManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog shown when user attempts to close floating ball
 */
public class IconCloseDialog extends Dialog {
    /**
     * Notified only after the dialog is dismissed: onShow after confirm and onHide after cancel.
     */
    private VisibilityCallback actionListener;
    private ImageView iconView;
    private TextView closeTextView;
    /**
     * Local state of the "no more tips" row; it is persisted only when one of the two buttons is
     * pressed.
     */
    private boolean noTipsChecked;
    private View noTipsLayout;
    private int normalTextColor;
    private int selectedTextColor;
    private int selectedIconRes;
    private int normalIconRes;

    public IconCloseDialog(Context context, VisibilityCallback callback) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.actionListener = callback;
        this.selectedIconRes = ResourceIds.getDrawableId("com_tencent_ysdk_icon_close_check_box_selected");
        this.normalIconRes = ResourceIds.getDrawableId("com_tencent_ysdk_icon_close_check_box_normal");
        this.normalTextColor = Color.parseColor("#a6ffffff");
        this.selectedTextColor = Color.parseColor("#ffffffff");
    }

    /**
     * The threshold of 3 matches the row visibility in bindViews. A count of 5 yields
     * showNoTipsBox "true" and chooseNoTips "false", while a count of 2 yields "false" and "null".
     * The map is raw and mutable, so callers add their own keys.
     */
    private Map buildReportParams(int count) {
        Map params = new HashMap();
        if (count >= 3) {
            params.put("showNoTipsBox", "true");
            params.put("chooseNoTips", "false");
        } else {
            params.put("showNoTipsBox", "false");
            params.put("chooseNoTips", "null");
        }
        params.put("icon_source", String.valueOf(MenuConfig.getInstance().getIconPicSource()));
        return params;
    }

    /**
     * The count is read before it is incremented, so the report describes the dialog as shown. On
     * the third close the stored count goes from 2 to 3, which makes the next dialog show the row.
     */
    private void reportClose() {
        String openId = UserManager.getInstance().getLoginRecord().open_id;
        int count = IconPrefs.getCloseCount(openId);
        Map params = buildReportParams(count);
        params.put("closeResult", "close");
        IconPrefs.setCloseCount(UserManager.getInstance().getLoginRecord().open_id, count + 1);
        if (noTipsChecked) {
            IconPrefs.setNoMoreTips(UserManager.getInstance().getLoginRecord().open_id, 1);
        }

        EventReporter.reportUserEvent(
                "YSDK_Icon_Close_Window_Close",
                0,
                "icon close window close",
                params,
                System.currentTimeMillis(),
                true
        );
    }

    /**
     * iconView and closeTextView are bound in bindViews, so this is only valid after onCreate.
     */
    private void updateCheckBox(boolean selected) {
        if (selected) {
            iconView.setImageResource(selectedIconRes);
            closeTextView.setTextColor(selectedTextColor);
        } else {
            iconView.setImageResource(normalIconRes);
            closeTextView.setTextColor(normalTextColor);
        }
    }

    /**
     * Unlike reportClose, this leaves the close count alone. Any exception, including one from
     * resetIconPosition, skips the remaining steps and the report, and is only logged.
     */
    private void reportStillUse() {
        try {
            String openId = UserManager.getInstance().getLoginRecord().open_id;
            int count = IconPrefs.getCloseCount(openId);
            Map params = buildReportParams(count);
            params.put("closeResult", "stillUse");
            FloatWindowManager.getInstance().resetIconPosition();
            if (noTipsChecked) {
                IconPrefs.setNoMoreTips(UserManager.getInstance().getLoginRecord().open_id, 1);
            }

            EventReporter.reportUserEvent(
                    "YSDK_Icon_Close_Window_Close",
                    0,
                    "icon close window close",
                    params,
                    System.currentTimeMillis(),
                    true
            );
        } catch (Exception e) {
            Logger2.logError("YSDK.IconCloseDialog", e.getLocalizedMessage());
        }
    }

    /**
     * -1 is MATCH_PARENT, used for both the attributes and setLayout so the dim background covers
     * the whole screen. Touching outside or pressing back dismisses without either button handler,
     * so nothing is reported or persisted.
     */
    private void setupWindow() {
        setCancelable(true);  // 允许返回键取消
        setCanceledOnTouchOutside(true);  // 允许触摸外部取消
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = -1;
            params.height = -1;
            window.setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor("#d9000000")));
            // requestFeature throws once content has been added, so setupWindow must run before
            // setContentView in onCreate.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setLayout(-1, -1);
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * findViewById is only valid after setContentView, which onCreate guarantees; a missing
     * resource id would make these lookups null.
     */
    private void bindViews() {
        View confirmView = findViewById(
                ResourceIds.getViewId("com_tencent_ysdk_icon_confirm_close"));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report runs before dismiss, so the stored count and flag are updated before
                // the listener reacts.
                reportClose();
                dismiss();
                if (actionListener != null) {
                    actionListener.onShow();
                }
            }
        });

        View cancelView = findViewById(
                ResourceIds.getViewId("com_tencent_ysdk_icon_cancel_close"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position reset and flag storage happen in reportStillUse before onHide is
                // delivered.
                reportStillUse();
                dismiss();
                if (actionListener != null) {
                    actionListener.onHide();
                }
            }
        });

        iconView = (ImageView) findViewById(
                ResourceIds.getViewId("com_tencent_ysdk_close_icon"));
        closeTextView = (TextView) findViewById(
                ResourceIds.getViewId("com_tencent_ysdk_close_icon_text"));
        noTipsLayout = findViewById(
                ResourceIds.getViewId("com_tencent_ysdk_ll_close_floating_ball_not_tips"));

        noTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state and repaints the check box; the state is not saved
                // here.
                noTipsChecked = !noTipsChecked;
                updateCheckBox(noTipsChecked);
                // Failures while reading the count are reported through EventReporter.reportError
                // and logged, and the toggle already applied stays in place.
                try {
                    String openId = UserManager.getInstance().getLoginRecord().open_id;
                    int count = IconPrefs.getCloseCount(openId);
                    Map params = buildReportParams(count);
                    params.put("chooseNoTips", String.valueOf(noTipsChecked));
                } catch (Exception e) {
                    EventReporter.reportError(null, e);
                    Logger2.logException("YSDK.IconCloseDialog", e);
                }
            }
        });

        // 检查是否超过显示条件
        int count = IconPrefs.getCloseCount(UserManager.getInstance().getLoginRecord().open_id);
        if (count >= 3) {
            // Below the threshold the row keeps the visibility set in its layout.
            noTipsLayout.setVisibility(View.VISIBLE);
        }
        // Runs on every onCreate, so each time the dialog is created counts as one exposure.
        reportExposure();
    }

    /**
     * Returns true unless the stored value is exactly 1, which both button paths write when the
     * row was ticked.
     */
    public static boolean shouldShowCloseDialog() {
        return IconPrefs.getNoMoreTips(UserManager.getInstance().getLoginRecord().open_id) != 1;
    }

    private void reportExposure() {
        Map params = new HashMap();
        params.put("icon_source", String.valueOf(MenuConfig.getInstance().getIconPicSource()));
        EventReporter.reportUserEvent(
                "YSDK_Icon_Close_Window_Exposure",
                0,
                "icon close window show",
                params,
                System.currentTimeMillis(),
                true
        );
    }

    /**
     * Exceptions here are swallowed, so on failure the dialog still shows with the window set up
     * by setupWindow.
     */
    private void setFullScreenFlags() {
        try {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = -1;
                params.height = -1;

                // Display cutout mode exists from API 28; short-edges lets the dim background
                // extend into the notch area.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(layoutParams);
                    window.getDecorView().setSystemUiVisibility(1280);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView because of the requestFeature call inside it.
        setupWindow();

        LayoutInflater inflater = LayoutInflater.from(d.k().m());
        View popupView = inflater.inflate(
                ResourceIds.getLayoutId("com_tencent_ysdk_icon_close_pop_view"), null);

        // -2 is WRAP_CONTENT, and the gravity centres the popup inside the full-screen window.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        // The popup is inflated without a parent, so its size and centring come from the layout
        // params passed here.
        setContentView(popupView, layoutParams);

        // Runs after setContentView so that the decor view already exists when its padding and
        // system UI visibility are changed.
        setFullScreenFlags();
        bindViews();
    }
}
