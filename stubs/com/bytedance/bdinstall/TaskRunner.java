// Stand-in for the device-registration SDK's task runner (not available here): one background
// thread that runs the tasks in order.
package com.bytedance.bdinstall;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "bdinstall");
        thread.setDaemon(true);
        return thread;
    });

    public static void runAsync(Runnable task) {
        executor.execute(task);
    }
}
