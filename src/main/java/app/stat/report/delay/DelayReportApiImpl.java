/*
 * Exposes a lazily created, double-checked singleton implementing IDelayReportApi whose
 * addDelayReport passes each DelayReport straight into the DelayReportQueue singleton for later
 * flushing.
 */
package app.stat.report.delay;

import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.module.stat.IDelayReportApi;

public class DelayReportApiImpl implements IDelayReportApi {
    private static IDelayReportApi instance;

    public static IDelayReportApi getInstance() {
        if (instance == null) {
            synchronized (DelayReportApiImpl.class) {
                if (instance == null) {
                    instance = new DelayReportApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void addDelayReport(DelayReport delayReport) {
        DelayReportQueue.getInstance().add(delayReport);
    }
}
