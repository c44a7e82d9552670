/*
 * Holds one cached thread pool, created when the class loads, that starts threads on demand and
 * reuses idle ones.
 */
package com.norvarel.framework.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ThreadPool {

    private static final ThreadPool instance = new ThreadPool();

    /**
     * A cached pool has no upper limit on threads, so a burst of long tasks starts one thread
     * each.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
