/*
 * Runs DownloadCallback.deleteOnMd5Fail on a worker thread, so a downloaded file that failed its
 * MD5 check is deleted and the outcome reported away from the callback's thread.
 */
package com.norvarel.open.cache;

import com.norvarel.open.cache.model.ModuleDownloadTask;

import java.io.File;

final class Md5FailDeleteTask implements Runnable {

    private final File file;
    private final ModuleDownloadTask task;

    private Md5FailDeleteTask(File file, ModuleDownloadTask task) {
        this.file = file;
        this.task = task;
    }

    public static Runnable create(File file, ModuleDownloadTask task) {
        return new Md5FailDeleteTask(file, task);
    }

    @Override
    public void run() {
        DownloadCallback.deleteOnMd5Fail(file, task);
    }
}
