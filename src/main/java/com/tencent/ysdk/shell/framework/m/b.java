package com.tencent.ysdk.shell.framework.m;

import android.os.Handler;

import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs periodic tasks by name on the background thread; adding a task under a name in use
 * replaces the old one.
 */
public class b {
    private static final b instance = new b();
    private final Map<String, Runnable> runs = new HashMap<>();
    private final Map<String, a_2> tasks = new HashMap<>();
    private Handler handler;

    public static b a() {
        return instance;
    }

    private synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(d.k().a(1));
        }
        return handler;
    }

    /** Runs the task every a() minutes, the first time a() minutes from now. */
    public synchronized void a(final a_2 task) {
        b(task.name);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                task.f();
                synchronized (b.this) {
                    if (runs.get(task.name) == this) {
                        handler().postDelayed(this, task.a() * 60000L);
                    }
                }
            }
        };
        tasks.put(task.name, task);
        runs.put(task.name, run);
        handler().postDelayed(run, task.a() * 60000L);
    }

    public synchronized a_2 a(String name) {
        return tasks.get(name);
    }

    /** Stops and forgets the task. */
    public synchronized void b(String name) {
        Runnable run = runs.remove(name);
        tasks.remove(name);
        if (run != null) {
            handler().removeCallbacks(run);
        }
    }
}
