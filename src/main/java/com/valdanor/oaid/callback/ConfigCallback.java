package com.valdanor.oaid.callback;

import java.util.List;

public interface ConfigCallback {

    default boolean filterProcesses(List<String> re) {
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
}
