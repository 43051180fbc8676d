/*
 * Queues a report whose execute runs later rather than at the call.
 */
package com.tencent.ysdk.module.stat;

public interface IDelayReportApi {
    void addDelayReport(DelayReport delayReport);
}
