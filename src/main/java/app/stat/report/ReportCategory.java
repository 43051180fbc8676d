package app.stat.report;

/**
 * What a reported event is (its event_type).
 */
public enum ReportCategory {
    Default("default"),
    Click("click"),
    Show("show");

    private final String value;

    ReportCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
