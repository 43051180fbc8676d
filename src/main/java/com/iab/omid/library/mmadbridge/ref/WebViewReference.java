/*
 * Holds a WebView weakly, and get() returns null once the WebView has been garbage collected.
 */
package com.iab.omid.library.mmadbridge.ref;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewReference extends WeakReference<WebView> {
    public WebViewReference(WebView referent) {
        super(referent);
    }
}
