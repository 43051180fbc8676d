package app.fentelio;

/**
 * Logs in with a cloud-game host's data in one login mode.
 */
public interface LoginCallback {
    void onResult(CGInfo info, FenteLioCallback callback);
}
