package app.stat.report;

/**
 * Where a reported page lies (its page_type).
 */
public enum ReportChannel {
    FloatWindow("float_window");

    private final String value;

    ReportChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
