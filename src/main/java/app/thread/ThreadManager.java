/*
 * Gives the SDK one shared place to run work on or off the main thread. A lazily created singleton
 * hands out loopers for the main thread and for three named HandlerThreads, each started the first
 * time its type is asked for. The delayed-post methods build and keep Handlers on those loopers.
 * Plain tasks go instead to an executor pool made on the first execute() call, whose threads come
 * from a nested factory that makes them non-daemon and lowest priority.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    private ExecutorService executorService;
    private Handler uiHandler;
    private Handler workerHandler;

    /**
     * Volatile so the double-checked locking in getInstance() never hands another thread a
     * reference to a half-built object.
     */
    private static volatile ThreadManager instance = null;
    private HandlerThread backgroundThread = null;
    private HandlerThread requestThread = null;
    private HandlerThread tempThread = null;


    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Type 0 is the main looper, 1 the "YSDK_BG" thread and 2 "YSDK_REQUEST"; every other value,
     * e.g. 3 or -1, shares "YSDK_TEMP". Each HandlerThread is started on first request and reused
     * after that, and getLooper() on it waits until the thread has its looper ready.
     */
    public Looper getLooper(int type) {
        HandlerThread handlerThread;
        if (type == 0) {
            return Looper.getMainLooper();
        }
        if (type == 1) {
            if (backgroundThread == null) {
                backgroundThread = new HandlerThread("YSDK_BG");
                backgroundThread.start();
            }
            handlerThread = backgroundThread;
        } else if (type == 2) {
            if (requestThread == null) {
                requestThread = new HandlerThread("YSDK_REQUEST");
                requestThread.start();
            }
            handlerThread = requestThread;
        } else {
            if (tempThread == null) {
                tempThread = new HandlerThread("YSDK_TEMP");
                tempThread.start();
            }
            handlerThread = tempThread;
        }
        return handlerThread.getLooper();
    }

    /**
     * Synchronized so two first callers can't both build a pool. If the fixed pool of 3 can't be
     * created, an unbounded cached pool is used instead. A task the executor refuses is only
     * printed and dropped.
     */
    public synchronized void execute(Runnable runnable) {
        if (this.executorService == null) {
            try {
                this.executorService = Executors.newFixedThreadPool(3, new NamedThreadFactory());
            } catch (Throwable th) {
                this.executorService = Executors.newCachedThreadPool(new NamedThreadFactory());
            }
        }
        try {
            this.executorService.submit(runnable);
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
    }

    public void postToWorkerDelayed(Runnable runnable, int delayInSecond) {
        if (this.workerHandler == null) {
            this.workerHandler = new Handler(getLooper(3));
        }
        // Seconds become milliseconds in int arithmetic, so 5 turns into 5000, and delays above
        // 2147483 seconds wrap around.
        this.workerHandler.postDelayed(runnable, delayInSecond * 1000);
    }

    public void runOnUiThread(Runnable runnable) {
        try {
            // Unlike postToUiDelayed, this makes a new main-thread Handler for each call instead
            // of caching one.
            new Handler(Looper.getMainLooper()).post(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postToUiDelayed(Runnable runnable, int durationInMs) {
        if (this.uiHandler == null) {
            this.uiHandler = new Handler(getLooper(0));
        }
        this.uiHandler.postDelayed(runnable, durationInMs);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "YSDK_TEMP_THREADS- pool-" + this.poolNumber.getAndIncrement();
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable r) {
            // Stack size 0 leaves the stack at the platform default, and priority 1 is
            // Thread.MIN_PRIORITY, the lowest.
            Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != 1) {
                t.setPriority(1);
            }
            return t;
        }
    }
}
