/*
 * Holds the details of one recorded crash (timing, exception name and message, stack text,
 * crashing thread, a numeric crash type, whether the user started the app, and a string map of
 * extras) as plain fields set through setters. Four fields (id, liveTime, crashType and
 * appStartByUser) have setters but no getters, so they reach callers only through the toString
 * dump. The process name is not stored at all; it is read from the app-state singleton whenever it
 * is asked for.
 */
package com.valdanor.crash;

import com.valdanor.core.PapmAppState;

import java.util.Map;

public class ExceptionBean {
    private String id;
    private long crashTime;
    private long liveTime;
    private String exceptionName;
    private String exceptionInfo;
    private String crashStacks;
    private String crashThreadName;
    private long crashThreadId;
    private int crashType;

    private boolean appStartByUser;

    private Map<String, String> extraInfo;

    /**
     * Quotes every string field, so a null string prints as null inside quotes; extraInfo prints
     * through the map's own toString.
     */
    @Override
    public String toString() {
        return "ExceptionBean{" +
                "id=" + id +
                ", crashTime=" + crashTime +
                ", liveTime=" + liveTime +
                ", exceptionName=\'" + exceptionName + '\'' +
                ", exceptionInfo=\'" + exceptionInfo + '\'' +
                ", crashStacks=\'" + crashStacks + '\'' +
                ", crashThreadName=\'" + crashThreadName + '\'' +
                ", crashThreadId=" + crashThreadId +
                ", crashType=" + crashType +
                ", appStartByUser=" + appStartByUser +
                ", extraInfo=" + extraInfo +
                '}';
    }

    public String getCrashThreadName() {
        return crashThreadName;
    }

    public void setCrashThreadName(String crashThreadName) {
        this.crashThreadName = crashThreadName;
    }

    public long getCrashThreadId() {
        return crashThreadId;
    }

    public void setCrashThreadId(long crashThreadId) {
        this.crashThreadId = crashThreadId;
    }

    public void setAppStartByUser(boolean appStartByUser) {
        this.appStartByUser = appStartByUser;
    }

    /**
     * The stack-trace getter and setter pair maps to the crashStacks field, which is also the name
     * toString prints it under.
     */
    public String getStackTrace() {
        return crashStacks;
    }

    public void setStackTrace(String crashStacks) {
        this.crashStacks = crashStacks;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Keeps the caller's map reference rather than a copy, so later changes to that map show up
     * here.
     */
    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getCrashTime() {
        return crashTime;
    }

    public void setCrashTime(long crashTime) {
        this.crashTime = crashTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCrashType(int crashType) {
        this.crashType = crashType;
    }

    public void setLiveTime(long liveTime) {
        this.liveTime = liveTime;
    }

    /**
     * The crash is recorded in the process it happened in.
     */
    public String getProcessName() {
        // Reads the name from the PapmAppState singleton at call time rather than from a field, so
        // the result is whatever the singleton holds when this is called, not a value captured
        // with the other crash data.
        return PapmAppState.getInstance().getProcessName();
    }
}
