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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public final class StandInAds {

    /** Code and message of a no-fill answer. */
    public static final int NO_FILL_CODE = 204;
    public static final String NO_FILL_MSG = "no fill";

    /** When true, every load answers with the network's no-fill error. */
    public static volatile boolean noFill;
    /** The networks (gdt, tt, ks, ssp, vv, op, smb) whose loads answer with their no-fill error. */
    public static final Set<String> noFillNetworks = ConcurrentHashMap.newKeySet();
    /** The placeholder ad's price (ecpm), in cents. */
    public static volatile int ecpm;
    /** When set, each placeholder is an app ad that installs this package (its extra info names it). */
    public static volatile String appPackage;
    /** How long the network takes to answer a load (ms). */
    public static volatile long latencyMs;

    /** Code and message of the answer to a load with a fetch timeout shorter than the latency. */
    public static final int TIMEOUT_CODE = 408;
    public static final String TIMEOUT_MSG = "fetch timeout";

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

    /**
     * Answers a load after latencyMs: with the filled steps, or with the no-fill one when noFill is
     * set or the loading network (the calling stand-in's) is in noFillNetworks.
     */
    public static void load(Runnable filled, Runnable noFillAnswer) {
        MAIN.postDelayed(noFill || noFillNetworks.contains(callingNetwork()) ? noFillAnswer : filled, latencyMs);
    }

    /** The network whose stand-in called in here. */
    private static String callingNetwork() {
        String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass)
                        .filter(c -> c != StandInAds.class).findFirst()).get().getName();
        String[][] networks = {{"com.qq.e.", "gdt"}, {"com.bytedance.", "tt"}, {"com.kwad.", "ks"},
                {"com.baidu.", "ssp"}, {"com.vivo.", "vv"}, {"com.heytap.", "op"}, {"com.sigmob.", "smb"}};
        for (String[] network : networks) {
            if (caller.startsWith(network[0])) {
                return network[1];
            }
        }
        return "";
    }

    /** As load, for a load with a fetch timeout (ms, 0: none): past it, the timeout answer comes instead. */
    public static void load(long timeoutMs, Runnable filled, Runnable noFillAnswer, Runnable timedOut) {
        if (timeoutMs > 0 && latencyMs > timeoutMs) {
            MAIN.postDelayed(timedOut, timeoutMs);
        } else {
            load(filled, noFillAnswer);
        }
    }

    /** count placeholder ads, at least one. */
    public static <T> List<T> ads(int count, Supplier<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            ads.add(make.get());
        }
        return ads;
    }

    /** The extra info of one loaded ad: its own request id, its price and, for an app ad, its package. */
    public static Map<String, Object> extraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", "standin-" + REQUESTS.incrementAndGet());
        info.put("price", ecpm);
        if (appPackage != null) {
            info.put("package_name", appPackage);
        }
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
