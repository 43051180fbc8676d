/*
 * Serial queue for u2095_2 tasks. ₕ makes the queue each task's callback and appends the task,
 * starting it at once only when no task is running. Each completion clears the running task and
 * polls the next one. The executor has one core and one maximum thread, so tasks run one after
 * another.
 */
package com.iab.omid.library.mmadbridge.walking.u1bd0;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs queued tasks one at a time on a single-thread executor
public class u20b5_2 implements u2095_2.u1bd0_2 {

    private final ArrayDeque<u2095_2> ₵ = new ArrayDeque<u2095_2>();
    private u2095_2 ᆟ = null;

    private final BlockingQueue<Runnable> ᯐ = new LinkedBlockingQueue<Runnable>();
    private final ThreadPoolExecutor ₕ = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, ᯐ);

    private void ᯐ() {
        ᆟ = ₵.poll();

        if (ᆟ != null) {
            ᆟ.ᯐ(ₕ);
        }
    }

    @Override
    public void ᯐ(u2095_2 task) {
        ᆟ = null;
        ᯐ();
    }

    public void ₕ(u2095_2 task) {
        task.ᯐ(this);
        ₵.add(task);
        // A busy queue leaves the new task waiting; the running task's completion will poll it.
        if (ᆟ == null) {
            ᯐ();
        }
    }

}
