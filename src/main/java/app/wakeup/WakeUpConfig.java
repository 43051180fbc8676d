/*
 * Decides whether a wake-up may run, and how many wake-ups already count in the current window. It
 * works from an enable switch, the target package's installed version and an optional
 * WakeUpRecord. needWakeUp applies its gates in order, and getWakeCount gives the base count that
 * WakeUpManager increments and stores.
 */
package app.wakeup;

import android.content.pm.PackageInfo;
import android.os.Build;

import app.model.sdk.core.common.util.ApiErrorMessages;
import app.log.Logger2;

/**
 * 唤醒配置
 */

public class WakeUpConfig {

    private boolean enabled;
    //最大唤醒次数
    private int maxWakeCount;
    /**
     * Retry budget handed through to WakeUpTask; the checks here do not use it.
     */
    private int maxRetries;
    private long minVersionCode;
    private PackageInfo packageInfo;
    private WakeUpRecord record;

    public WakeUpConfig(boolean enabled, int maxWakeCount, int maxRetries, long minVersionCode, PackageInfo packageInfo, WakeUpRecord record) {
        this.enabled = enabled;
        this.maxWakeCount = maxWakeCount;
        this.maxRetries = maxRetries;
        this.minVersionCode = minVersionCode;
        this.packageInfo = packageInfo;
        this.record = record;
    }

    public int getWakeCount() {
        // 没有唤醒记录或上次唤醒不在限制时间内时数值为0
        int wakeCount = 0;
        // For example, a recent record with count 2 gives 2 here, which WakeUpManager then stores
        // as 3.
        if (record != null && ApiErrorMessages.isRecent(record.getLastWakeTime()))
            wakeCount = record.getWakeCount();
        return wakeCount;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean needWakeUp() {
        String fromStr = "YSDK WakeUp parameter";
        Logger2.debug(fromStr, "needWakeUp");

        if (!enabled) {
            Logger2.debug(fromStr, "wakeup switch close");
            return false;
        }

        // A null PackageInfo counts as the package not being installed and stops the check before
        // any version is read.
        if (packageInfo == null) {
            Logger2.debug(fromStr, "my app not install");
            return false;
        }

        long version;
        // From API 28 the long version code is read; older releases only offer the int field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            version = packageInfo.getLongVersionCode();
        else
            version = packageInfo.versionCode;

        if (version < minVersionCode) {
            String msg = "my app version " + version + " , min version " + minVersionCode;
            Logger2.debug(fromStr, msg);
            return false;
        }

        // With no record nothing limits the wake-up. With one and maxWakeCount 3, a recent count
        // of 2 passes the final test and a recent count of 3 is refused.
        if (record == null)
            return true;

        // 上次唤醒不在限制时间内，直接认可可以唤醒
        if (!ApiErrorMessages.isRecent(record.getLastWakeTime()))
            return true;

        // 在限制时间内，唤醒次数少于配置次数时才可以唤醒
        return record.getWakeCount() < maxWakeCount;
    }
}
