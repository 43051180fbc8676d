package app.fentelio;

/**
 * A cloud-game login's outcome handed back to the host: the user, a ticket and when it started.
 */
public class FenteLioResult {
    private final CGInfo info;
    private long timestamp;
    private String openId;
    private String ticket;

    private FenteLioResult(CGInfo info) {
        this.info = info;
    }

    public static FenteLioResult from(CGInfo info) {
        return new FenteLioResult(info);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
