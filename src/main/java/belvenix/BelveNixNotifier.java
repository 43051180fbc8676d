package belvenix;

public class BelveNixNotifier {
    /**
     * Bypasses getImpl: before a provider was found nobody listens yet, so nothing is told.
     */
    public static void notifyStateChange(String innerId, boolean hasNew) {
        BelveNixProvider impl = BelveNixManager.getInstance().impl;
        if (impl != null) {
            impl.notifyStateChange(innerId, hasNew);
        }
    }
}
