/*
 * Immutable pair of the last wake time and the count stored with it, read by WakeUpConfig.
 */
package app.wakeup;

/**
 * 唤醒记录
 */

public class WakeUpRecord {
    private long lastWakeTime;
    private int wakeCount;

    public WakeUpRecord(long lastWakeTime, int wakeCount) {
        this.lastWakeTime = lastWakeTime;
        this.wakeCount = wakeCount;
    }

    public long getLastWakeTime() {
        return lastWakeTime;
    }

    public int getWakeCount() {
        return wakeCount;
    }
}
