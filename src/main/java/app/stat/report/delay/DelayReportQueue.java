/*
 * Holds DelayReports in one shared FIFO ArrayDeque until flush runs them in insertion order.
 */
package app.stat.report.delay;

import com.tencent.ysdk.module.stat.DelayReport;

import java.util.ArrayDeque;
import java.util.Queue;

public class DelayReportQueue {
    private static volatile DelayReportQueue instance;
    private Queue<DelayReport> queue = new ArrayDeque();

    private DelayReportQueue() {
    }

    public static DelayReportQueue getInstance() {
        if (instance == null) {
            synchronized (DelayReportQueue.class) {
                if (instance == null) {
                    instance = new DelayReportQueue();
                }
            }
        }
        return instance;
    }

    public void add(DelayReport delayReport) {
        this.queue.add(delayReport);
    }

    /**
     * The loop rechecks emptiness on each pass, so reports added by execute() on the same thread
     * run in the same flush; null entries are removed without running.
     */
    public void flush() {
        while (!this.queue.isEmpty()) {
            DelayReport delayReport = this.queue.remove();
            if (delayReport != null) {
                delayReport.execute();
            }
        }
    }
}
