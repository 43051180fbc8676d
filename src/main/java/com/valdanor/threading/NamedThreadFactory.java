/*
 * Names pool threads and logs rejected tasks for the executors ExecutorProvider builds. Each
 * factory takes a process-wide pool number when it is constructed and numbers its own threads from
 * 1.
 */
package com.valdanor.threading;

import com.valdanor.util.AmiiboLogger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 针对线程统一名字
 */

class NamedThreadFactory implements ThreadFactory {
    /**
     * Shared by every factory, so two pools created with the same name still get different pool
     * numbers.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final String namePrefix;
    /**
     * Per factory: counts the threads this factory has created, starting at 1.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    NamedThreadFactory(String name) {
    // 例如：IO-pool-1-thread-1
        namePrefix = name + "-pool-" + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        return new NamedThread(r, namePrefix + threadNumber.getAndIncrement());
    }

    static class LoggingRejectionHandler implements RejectedExecutionHandler {
        /**
         * DiscardOldestPolicy 策略使用的特点，当任务队列已满时，移除任务队列头部任务（即最旧的任务）并重新尝试添加当前任务。
         * 这里使用自己实现的 rejectedExecution 接口来实现，主要是为了增加日志信息，移除任务队列头部任务还是靠原生实现来完成的。
         */
        private final RejectedExecutionHandler discardPolicy = new ThreadPoolExecutor.DiscardOldestPolicy();


        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            //日志打点
            discardPolicy.rejectedExecution(r, executor);
            // The log runs after the policy. For a shut-down pool the policy drops the task, and
            // the rejection is still logged.
            AmiiboLogger.debug("PAPRejectedExecution", "rejectedExecution");
        }
    }

    static class NamedThread extends Thread {
        NamedThread(Runnable runnable, String name) {
            // A null group puts the thread in the current thread's group, or the security
            // manager's; a stack size of 0 means the platform default.
            super(null, runnable, name, 0);
            setDaemon(false);// 非daemon后台任务类型的线程，设置成false
        }
    }
}
