package pritedor;

import app.stat.report.EventReporter;
import sdk.module.ModuleBase;

/**
 * The cloud-game (free) login module.
 */
public class PriteDorModule extends ModuleBase {

    /** Reports a free login's outcome; timestamp in seconds. */
    public static void reportPriteDorEvent(PriteDorRet ret, long timestamp) {
        EventReporter.reportEvent("Free_Login", ret.flag, ret.msg, ret.platform, ret.open_id,
                null, timestamp * 1000, true);
    }
}
