package com.valdanor.oaid.callback;

import java.util.List;

public interface ConfigCallback {

    default boolean filterProcesses(List<String> callstack) {
        return false;
    }

    default long getTimeout(int type) {
        return 0;
    }

    default void onFinished() {

    }

    /**
     * Type 4 gets 3 retries and every other type gets 100.
     */
    default int getRetryCount(int type) {
        return type == 4 ? 3 : 100;
    }

    /**
     * Uploads of one stack (by its md5) at least this many ms apart.
     */
    default long getMinUploadInterval(int type) {
        return 60 * 1000L;
    }

    /**
     * Uploads of one type a day.
     */
    default int getDailyUploadLimit(int type) {
        return 20;
    }
}
