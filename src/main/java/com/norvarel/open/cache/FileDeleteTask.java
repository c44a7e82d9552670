/*
 * Runs ModuleDownloader.deleteOldZip on a worker thread, removing a previous version's downloaded
 * archive and reporting the result against the task whose download replaces it.
 */
package com.norvarel.open.cache;

import com.norvarel.open.cache.model.ModuleDownloadTask;

import java.io.File;

final class FileDeleteTask implements Runnable {

    private final File file;
    private final ModuleDownloadTask task;

    private FileDeleteTask(File file, ModuleDownloadTask task) {
        this.file = file;
        this.task = task;
    }

    public static Runnable create(File file, ModuleDownloadTask task) {
        return new FileDeleteTask(file, task);
    }

    @Override
    public void run() {
        ModuleDownloader.deleteOldZip(file, task);
    }
}
