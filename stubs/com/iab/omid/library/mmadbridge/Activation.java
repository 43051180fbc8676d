// Stand-in for the OMID partner SDK (com.iab.omid.library.mmadbridge; not served by any registry
// under this namespace, and its obfuscated members match no published build). Activation:
// hands the app's context to the session clock, the focus tracker and the volume observer.
package com.iab.omid.library.mmadbridge;

import android.content.Context;

import com.iab.omid.library.mmadbridge.tracking.ContextHolder;
import com.iab.omid.library.mmadbridge.tracking.FocusTracker;
import com.iab.omid.library.mmadbridge.tracking.SessionClock;
import com.iab.omid.library.mmadbridge.tracking.VolumeObserver;

public final class Activation {
    private Activation() {
    }

    public static void activate(Context context) {
        Context app = context.getApplicationContext();
        ContextHolder.getInstance().setContext(app);
        SessionClock.getInstance().start(app);
        FocusTracker.getInstance().register(app);
        VolumeObserver.getInstance().startObserving(app);
    }
}
