package com.tencent.ysdk.module.stat;

/**
 * A report held back until the queue is flushed.
 */
public interface DelayReport {
    void execute();
}
