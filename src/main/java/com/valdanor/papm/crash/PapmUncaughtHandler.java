/*
 * Default uncaught-exception handler: it passes each crash, together with the collector set, to
 * CrashProcessor, then forwards it to the handler that was the default before it, so that handler
 * still runs.
 */
package com.valdanor.papm.crash;

import com.valdanor.oaid.callback.OaidSource;
import com.valdanor.core.PapmLogger;
import com.valdanor.crash.CrashProcessor;

import java.util.Set;

public class PapmUncaughtHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "Papm.ExceptionHandler";

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Set<OaidSource> collectors;

    PapmUncaughtHandler(Thread.UncaughtExceptionHandler defaultHandler, Set<OaidSource> collectors) {
        this.defaultHandler = defaultHandler;
        this.collectors = collectors;
    }

    private volatile boolean handling = false;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // After a first crash has been handled, a later OutOfMemoryError returns at once, without
        // being recorded or forwarded.
        if (handling && e instanceof OutOfMemoryError) {
            PapmLogger.debug(TAG, "uncaughtException happen but oom crashed before, return.", e);
            return;
        }
        handling = true;
        CrashProcessor.onJvmCrashHappened(t, e, this.collectors);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
