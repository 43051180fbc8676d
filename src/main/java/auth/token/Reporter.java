package auth.token;

import app.log.Logger2;

/**
 * Logs the outcome of a token check.
 */
public class Reporter {
    public static void report(String result) {
        Logger2.w("SDK_TOKEN", "token check: " + result);
    }
}
