/*
 * Wraps a download task as a Runnable so LocalCacheManager.deleteDelayed can remove its unzip
 * directory on a thread pool instead of on the caller's thread.
 */
package com.norvarel.open.cache;

import com.norvarel.open.cache.model.ModuleDownloadTask;

final class DelayDeleteTask implements Runnable {

    private final ModuleDownloadTask task;

    private DelayDeleteTask(ModuleDownloadTask task) {
        this.task = task;
    }

    public static Runnable create(ModuleDownloadTask task) {
        return new DelayDeleteTask(task);
    }

    @Override
    public void run() {
        LocalCacheManager.deleteDelayed(task);
    }
}
