// Shared by the ad-network SDK stand-ins (the networks' SDKs are not available here): each load answers
// on the main thread with a plain placeholder ad or, when noFill is set, with the network's no-fill error.
package standin.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public final class StandInAds {

    /** Code and message of a no-fill answer. */
    public static final int NO_FILL_CODE = 204;
    public static final String NO_FILL_MSG = "no fill";

    /** When true, every load answers with the network's no-fill error. */
    public static volatile boolean noFill;
    /** The placeholder ad's price (ecpm), in cents. */
    public static volatile int ecpm;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong REQUESTS = new AtomicLong();

    private StandInAds() {
    }

    /** Runs the steps in order on the main thread, after the caller has returned. */
    public static void post(Runnable... steps) {
        MAIN.post(() -> {
            for (Runnable step : steps) {
                step.run();
            }
        });
    }

    /** Answers a load: with the filled steps, or with the no-fill one when noFill is set. */
    public static void load(Runnable filled, Runnable noFillAnswer) {
        post(noFill ? noFillAnswer : filled);
    }

    /** count placeholder ads, at least one. */
    public static <T> List<T> ads(int count, Supplier<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            ads.add(make.get());
        }
        return ads;
    }

    /** The extra info of one loaded ad: its own request id and its price. */
    public static Map<String, Object> extraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", "standin-" + REQUESTS.incrementAndGet());
        info.put("price", ecpm);
        return info;
    }

    /** Logs a bidding win/loss notice; the network server that would take it is not here. */
    public static void notice(String network, String notice) {
        Log.d("StandInAds", network + ": " + notice);
    }

    /** A plain placeholder view; with show steps, it runs them once, when first attached to a window. */
    public static View view(Context context, Runnable... onShown) {
        PlaceholderView view = new PlaceholderView(context);
        view.onShown(onShown);
        return view;
    }

    /** The placeholder creative: a solid grey view. */
    public static class PlaceholderView extends View {
        private Runnable[] onShown;

        public PlaceholderView(Context context) {
            super(context);
            setBackgroundColor(Color.LTGRAY);
        }

        /** Sets the steps that run when the view is first shown. */
        public void onShown(Runnable... steps) {
            onShown = steps;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (onShown != null && onShown.length > 0) {
                Runnable[] steps = onShown;
                onShown = null;
                StandInAds.post(steps);
            }
        }
    }
}
