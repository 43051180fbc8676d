/*
 * Interface through which callers submit tasks to ThreadManager's executors.
 */
package com.valdanor.threading;

/**
 * 定义了线程池的行为规范
 */

public interface TaskExecutor {

    void execute(Runnable runnable);
}
