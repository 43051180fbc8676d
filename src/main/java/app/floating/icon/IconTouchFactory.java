/*
 * Builds the IconTouchHandler that serves as a bubble's IconHost. It passes framework.e() as the
 * handler's context together with the listener, then registers the notch interceptor and the
 * default interceptor.
 */
package app.floating.icon;

import app.icon.interceptor.DefaultIconViewInterceptor;
import app.icon.interceptor.NotchIconViewInterceptor;
import com.tencent.ysdk.shell.framework.d;

public class IconTouchFactory {

    /**
     * Creates the touch handler with the notch and the default interceptors.
     */
    public static IconHost createTouchStrategy(d framework, IconHost.IconListener iconListener) {

        IconTouchHandler iconTouch = new IconTouchHandler(framework.e(), iconListener);
        NotchIconViewInterceptor notchIconViewInterceptor = new NotchIconViewInterceptor(framework);
        DefaultIconViewInterceptor defaultIconViewInterceptor = new DefaultIconViewInterceptor(framework);
        // The order matters because adjustForNotch stops at the first interceptor whose intercept
        // returns true, so the notch interceptor is always asked before the default one.
        iconTouch.addNotchRegionProvider(notchIconViewInterceptor);
        iconTouch.addNotchRegionProvider(defaultIconViewInterceptor);
        return iconTouch;
    }
}
