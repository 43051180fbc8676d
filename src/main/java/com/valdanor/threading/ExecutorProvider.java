/*
 * Builds the thread pools that ThreadManager wraps. Each static getter goes through one lazily
 * created instance and its getDelegate. When delegateClass is set, getDelegate creates that
 * subclass once by reflection and its factory methods are used; otherwise the base methods run.
 * Every getter call builds a new executor, so callers must keep the result to reuse one pool.
 */
package com.valdanor.threading;

import com.valdanor.papm.crash.PapmCrashPlugin;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池提供工厂类
 */
class ExecutorProvider {

    private static ExecutorProvider instance;
    /**
     * Optional subclass used to build pools. While it is null, the base implementations below are
     * used.
     */
    private static Class<? extends com.valdanor.threading.ExecutorProvider> delegateClass;

    private ExecutorProvider delegate;

    static Executor getPerTaskExecutor() {
        return getInstance().getDelegate().createPerTaskExecutor();
    }

    private ExecutorProvider getDelegate() {
        // If reflection fails, the error is logged and delegate stays null. The next call tries
        // again and falls back to this instance meanwhile.
        if (delegate == null && delegateClass != null) {
            try {
                delegate = delegateClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                PapmCrashPlugin.getInstance().logHandledThrowable(e);
            }
        }
        return delegate != null ? delegate : this;
    }

    private static ExecutorProvider getInstance() {
        // 这样的单例模式，没有考虑到指令重排序的问题
        if (instance == null) {
            synchronized (ExecutorProvider.class) {
                // 可能有 A B同时进入到这里
                if (instance == null) {
                    instance = new ExecutorProvider();
                }
            }
        }
        return instance;
    }

    static Executor getIoExecutor() {
        return getInstance().getDelegate().createIoPool();
    }

    static Executor getSingleExecutor() {
        return getInstance().getDelegate().createSinglePool();
    }

    static Executor getCachedExecutor() {
        return getInstance().getDelegate().createCachedPool();
    }

    static Executor getComputationExecutor() {
        return getInstance().getDelegate().createComputationPool();
    }

    /**
     * 缓存线程池
     */
    Executor createCachedPool() {
        // With zero core threads and no practical maximum, the SynchronousQueue hands each task to
        // an idle thread or starts a new one. Idle threads end after 60 s, and the threads share
        // the "IO" name prefix with the IO pool.
        return new ThreadPoolExecutor(
                0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                // 同步队列
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory("IO"),
                new NamedThreadFactory.LoggingRejectionHandler());
    }


    Executor createComputationPool() {
        // CPU 核数
        int cores = Runtime.getRuntime().availableProcessors();
        // Exactly one thread per available processor and an unbounded queue. Extra tasks wait, so
        // the rejection handler runs only once the pool is shut down.
        return new ThreadPoolExecutor(
                cores, cores,
                0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("Computation"),
                new NamedThreadFactory.LoggingRejectionHandler()
        );
    }

    Executor createSinglePool() {
        // A single worker with an unbounded queue runs tasks one at a time, in submission order.
        return new ThreadPoolExecutor(
                1, 1,
                0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("Single"),
                new NamedThreadFactory.LoggingRejectionHandler()
        );
    }

    /**
     * IO 线程池
     */
    Executor createIoPool() {
        // Built the same way as the cached pool: tasks never queue, and each either reuses an idle
        // thread or gets a new one.
        return new ThreadPoolExecutor(
                0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                // 同步队列
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory("IO"),
                new NamedThreadFactory.LoggingRejectionHandler());
    }

    /**
     * 每个任务新建一个线程执行
     */
    Executor createPerTaskExecutor() {
        // No pool and no reuse: each command runs on its own non-daemon thread from this factory.
        return new Executor() {
            ThreadFactory factory = new NamedThreadFactory("New");
            @Override
            public void execute(Runnable command) {
                // 每次调用都会新建一个线程
                factory.newThread(command).start();
            }
        };
    }
}
