package belvenix;

public class BelveNixNotifier {
    /**
     * Bypasses getImpl, so a provider must already have been found or this throws.
     */
    public static void notifyStateChange(String innerId, boolean hasNew) {
        BelveNixManager.getInstance().impl.notifyStateChange(innerId, hasNew);
    }
}
