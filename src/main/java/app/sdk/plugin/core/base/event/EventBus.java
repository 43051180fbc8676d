package app.sdk.plugin.core.base.event;

import app.log.Logger2;

import com.tencent.ysdk.shell.framework.floatingwindow.c;
import com.tencent.ysdk.shell.framework.floatingwindow.d;

/**
 * Events of the SDK's parts for each other: a floating window (e.g. an anti-addiction notice) is
 * handed to the window manager to be shown.
 */
public class EventBus {
    public static void post(Object event) {
        Logger2.d("SDK_EVENT", "post " + event);
        if (event instanceof d) {
            c.a().a((d) event);
        }
    }
}
