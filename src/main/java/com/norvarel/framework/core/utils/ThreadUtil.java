package com.norvarel.framework.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work in the background through ThreadPool, or on the main thread.
 */
public class ThreadUtil {

    private static final ThreadUtil instance = new ThreadUtil();

    public static ThreadUtil getInstance() {
        return instance;
    }

    /**
     * Uses the same shared pool as ThreadPool.
     */
    public void execute(Runnable runnable) {
        ThreadPool.getInstance().execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs later and never inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
