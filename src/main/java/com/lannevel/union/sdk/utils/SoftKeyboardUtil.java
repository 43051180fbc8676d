/*
 * While watching, a global-layout listener on the current Activity's decor view compares the
 * window's height with the visible frame on every layout. The singleton holds the one view being
 * watched, so start and stop must be paired to take the listener off again.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * While a full-screen ad shows, hides the soft keyboard whenever it opens on the current Activity
 * (the keyboard takes more than a quarter of the window's height).
 */
public final class SoftKeyboardUtil {
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();

    /**
     * The decor view that carries watcher; null means nothing is being watched.
     */
    private View root;
    private ViewTreeObserver.OnGlobalLayoutListener watcher;

    private SoftKeyboardUtil() {
    }

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    public void startCheckKeyboardStatus() {
        // Clearing first keeps at most one listener registered, even when start is called twice.
        stopCheckKeyboardStatus();
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // With no live Activity, nothing is watched and root stays null.
        if (activity == null) {
            return;
        }
        final View view = activity.getWindow().getDecorView();
        watcher = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                view.getWindowVisibleDisplayFrame(visible);
                // With a decor height of 2000 and a visible height of 1200, the 800 hidden pixels
                // exceed 500, so the keyboard is taken as open and hidden.
                if (view.getHeight() - visible.height() > view.getHeight() / 4) {
                    ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        root = view;
    }

    public void stopCheckKeyboardStatus() {
        if (root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(watcher);
            // Dropping the references lets a destroyed Activity's view be collected.
            root = null;
            watcher = null;
        }
    }
}
