/*
 * Carries a crash record's two flags, a counter, a timestamp and six text fields across process
 * boundaries as a Parcelable. create() fills one from the SDK environment, the config callback and
 * the app-info caches of the current process. The booleans are stored as 1/0 ints so they can be
 * written with writeInt, and isDebug() and isBackground() turn them back.
 */
package com.valdanor.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdanor.core.PapmAppState;
import com.valdanor.crash2.UploadLimiter;
import com.valdanor.oaid.callback.ConfigCallback;
import com.valdanor.papm.crash.PapmCrashPlugin;
import com.valdanor.report.AppInfoCache;
import com.valdanor.sdk.SdkEnvironment;
import com.valdanor.util.SpKeyProvider;

/**
 * 崩溃上报记录
 */
public class CrashRecord implements Parcelable {
    
    /**
     * Holds 1 when debug was enabled and 0 otherwise; isDebug() compares it with 1.
     */
    int debugFlag;
    int backgroundFlag;
    int count;
    long timestamp;
    String processName;
    String threadName;
    String tag;
    String versionName;
    String logcat;
    String deviceInfo;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing either order
     * without the other misreads every field after the change.
     */
    protected CrashRecord(Parcel in) {
        debugFlag = in.readInt();
        backgroundFlag = in.readInt();
        count = in.readInt();
        timestamp = in.readLong();
        processName = in.readString();
        threadName = in.readString();
        tag = in.readString();
        versionName = in.readString();
        logcat = in.readString();
        deviceInfo = in.readString();
    }

    /**
     * The ten parameters are positional and several are Strings, so only the argument order
     * decides which field each value lands in.
     */
    public CrashRecord(String processName, String threadName, String tag, String versionName, String logcat, String
        deviceInfo, boolean isDebug, boolean isBackground, int count, long timestamp) {
        debugFlag = isDebug ? 1 : 0;
        backgroundFlag = isBackground ? 1 : 0;
        this.count = count;
        this.timestamp = timestamp;
        this.processName = processName;
        this.threadName = threadName;
        this.tag = tag;
        this.versionName = versionName;
        this.logcat = logcat;
        this.deviceInfo = deviceInfo;
    }

    /**
     * 创建一个CrashRecord实例，封装数据
     */
    public static CrashRecord create(String crashFilePath, String processName, String crashType) {
        SdkEnvironment sdkEnv = PapmAppState.getInstance().getSdkEnvironment();

        boolean isDebug = sdkEnv.isDebugEnabled();
        boolean isBackground = sdkEnv.isBackgroundEnabled();
        String versionName = sdkEnv.getVersionName();
        ConfigCallback configCallback = PapmCrashPlugin.getInstance().getConfigCallback();
        // Retry count and timeout are both looked up with key 1, the type number buildCrashBean
        // gives Java crashes.
        int retryCount = configCallback.getRetryCount(1);
        long timeout = configCallback.getTimeout(1);
        String deviceInfo = AppInfoCache.getInstance().getDeviceId();
        String processKey = SpKeyProvider.getProcessKey(PapmAppState.getInstance().getApplication());
        // curProcessName is the UploadLimiter tag for this process's key, not the processName
        // argument.
        String curProcessName = UploadLimiter.getProcessTag(processKey);

        return new CrashRecord(crashFilePath, crashType, processName, versionName, deviceInfo, curProcessName, isDebug, isBackground, retryCount, timeout);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the read order in the Parcel constructor.
        dest.writeInt(debugFlag);
        dest.writeInt(backgroundFlag);
        dest.writeInt(count);
        dest.writeLong(timestamp);
        dest.writeString(processName);
        dest.writeString(threadName);
        dest.writeString(tag);

        dest.writeString(versionName);
        dest.writeString(logcat);
        dest.writeString(deviceInfo);

    }

    /**
     * Android's Parcel looks up this static CREATOR field to rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<CrashRecord> CREATOR = new Creator<CrashRecord>() {
        @Override
        public CrashRecord createFromParcel(Parcel in) {
            return new CrashRecord(in);
        }

        @Override
        public CrashRecord[] newArray(int size) {
            return new CrashRecord[size];
        }
    };

    /**
     * Any stored value other than 1 reads as false.
     */
    public boolean isDebug() {
        return debugFlag == 1;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public int getCount() {
        return count;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isBackground() {
        return backgroundFlag == 1;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getLogcat() {
        return logcat;
    }
}
