package app.sdk.plugin.core.base.event;

import app.log.Logger2;

/**
 * Events of the SDK's parts for each other (e.g. an anti-addiction notice for the floating
 * window).
 */
public class EventBus {
    public static void post(Object event) {
        Logger2.d("SDK_EVENT", "post " + event);
    }
}
