package auth.token;

/**
 * How long a session's token is valid: one hour.
 */
public class ValidityWindow {
    public static long validityMillis(String sessionId) {
        return 3600000L;
    }
}
