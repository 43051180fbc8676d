package app.stat.report;

import java.util.Map;

/**
 * The statistics module ("stat") that events are reported to.
 */
public interface ReportStatus {
    boolean reportEvent(String eventName, Map params, boolean isRealTime);

    boolean reportEventFull(String eventName, boolean isSucceed, long elapse, long size, Map params, Map extraParams, boolean isRealTime);

    String getName();

    /** Codes reported when a server answer is missing. */
    enum ErrorCode {
        PULL_CONFIG_RESPONSE_NULL(1001),
        MSGBOX_RESPONSE_NULL(1002),
        ICON_CONFIG_RESPONSE_NULL(1003);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
