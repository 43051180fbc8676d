package auth.token;

public class ExpiringToken {
    public String token;
    public long timestamp;

    public ExpiringToken(String token, long timestamp) {
        this.token = token;
        this.timestamp = timestamp;
    }

    /**
     * Valid only while the current time is more than ten minutes before the timestamp
     * and the gap to it stays within the allowed period plus ten minutes.
     */
    public boolean isValid(String sessionId) {
        final long currentTimeMillis = System.currentTimeMillis();
        final long adjustedTimeMillis = timestamp - 600000L;

        // Past the first check, now is below the timestamp, so the gap is timestamp minus now.
        // With a one-hour window, a token passes only between 10 and 70 minutes before its
        // timestamp.
        if (currentTimeMillis >= adjustedTimeMillis || Math.abs(timestamp - currentTimeMillis) > ValidityWindow.validityMillis(sessionId) + 600000L) {
            Reporter.report("invalid");
            return false;
        }
        return true;
    }
}
