package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The web page of a floating window: a WebView filling this frame.
 */
public class FloatWindowWebView extends FrameLayout {
    private WebView webView;

    public FloatWindowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Portrait: the page takes the frame's full width. */
    public void h() {
        webView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Frees the page. */
    public void k() {
        removeView(webView);
        webView.destroy();
    }

    /** The WebView. */
    public WebView b() {
        return webView;
    }
}
