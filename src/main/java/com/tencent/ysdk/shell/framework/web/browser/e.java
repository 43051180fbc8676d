package com.tencent.ysdk.shell.framework.web.browser;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Drives the page of a FloatWindowWebView: loads URLs, shows or hides it and tells its listener
 * when a page is shown.
 */
public class e {
    /** Where the page is shown. */
    public enum a_2 {
        FLOAT_MENU
    }

    /** Hears about the page: a(int) closed with a code, a() loaded, b() shown. */
    public interface b {
        void a();

        void a(int closeCode);

        void b();
    }

    private final FloatWindowWebView view;
    private b listener;
    private a_2 scene;

    e(FloatWindowWebView view) {
        this.view = view;
        view.b().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView page, String url) {
                if (listener != null) {
                    listener.a();
                    if (view.getVisibility() == View.VISIBLE) {
                        listener.b();
                    }
                }
            }
        });
    }

    /** Whether the page may run JavaScript. */
    public void a(boolean javaScript) {
        view.b().getSettings().setJavaScriptEnabled(javaScript);
    }

    public void a(a_2 scene) {
        this.scene = scene;
    }

    /** null removes the listener. */
    public void a(b listener) {
        this.listener = listener;
    }

    public void a(String url) {
        view.b().loadUrl(url);
    }

    public void b(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && listener != null) {
            listener.b();
        }
    }
}
