/*
 * Exposes shared executors and a main-thread Handler. The IO, cached and single pools are created
 * once, when the class loads. Each is wrapped in SafeExecutor, so an exception thrown while
 * handing a task to a pool goes to the crash plugin instead of the caller.
 */
package com.valdanor.threading;

import android.os.Handler;
import android.os.Looper;

import com.valdanor.papm.crash.PapmCrashPlugin;

import java.util.concurrent.Executor;

/**
 * 线程管理类
 * 提供主线程 Handler 及各种线程池的管理器。
 */
public class ThreadManager {

    private static final TaskExecutor ioExecutor = new SafeExecutor(ExecutorProvider.getIoExecutor());

    private static final TaskExecutor cachedExecutor = new SafeExecutor(ExecutorProvider.getCachedExecutor());

    private static final TaskExecutor singleExecutor;

    static {
        // 计算线程池与逐任务执行器在此创建，但结果未被持有
        ExecutorProvider.getComputationExecutor();
        singleExecutor = new SafeExecutor(ExecutorProvider.getSingleExecutor());
        ExecutorProvider.getPerTaskExecutor();
    }


    public static Handler getMainHandler() {
        return MainHandlerHolder.mainHandler;
    }


    /**
     * Nested holder, so the Handler is created only when getMainHandler first loads this class.
     */
    static class MainHandlerHolder {
        static final Handler mainHandler = new Handler(Looper.getMainLooper());
    }

    public static TaskExecutor getIoExecutor() {
        return ioExecutor;
    }


    public static TaskExecutor getCachedExecutor() {
        return cachedExecutor;
    }


    public static TaskExecutor getSingleExecutor() {

        return singleExecutor;
    }


    /**
     * 捕获异常的安全调用
     */
    static class SafeExecutor implements TaskExecutor {

        private final Executor delegate;

        SafeExecutor(Executor executor) {
            delegate = executor;
        }

        @Override
        public void execute(Runnable runnable) {
            // Only exceptions from submitting are caught. A task that throws while running does so
            // on the pool's thread, outside this try.
            try {
                delegate.execute(runnable);
            } catch (Throwable t) {
                PapmCrashPlugin.getInstance().logHandledThrowable(t);
            }
        }
    }
}
