/*
 * Handles the outcome of one module download request started by ModuleDownloader. On success it
 * reports the elapsed time and checks the downloaded file's MD5. A good file goes to an applier
 * chosen by index; a bad one is queued for deletion. An MD5 mismatch or an exception is reported,
 * and the task's expiry is extended through LocalCacheManager. Whether the download succeeds or
 * fails, it increments the downloader's shared success or fail counter and calls the listener,
 * which lets the downloader start its next queued task.
 */
package com.norvarel.open.cache;

import com.norvarel.framework.core.utils.ThreadPool;
import com.norvarel.framework.http.callback.RequestCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.open.cache.model.ModuleDownloadTask;
import com.norvarel.open.cache.report.ReportManager;
import com.norvarel.open.cache.util.Md5Verifier;
import com.norvarel.open.cache.local.apply.ApplierFactory;
import com.norvarel.open.cache.local.apply.ModuleApplier;
import com.norvarel.platform.log.Logger;

import java.io.File;

class DownloadCallback extends RequestCallback {
    final String url;
    final String filePath;
    final ModuleDownloader.DownloadListener listener;
    /**
     * Passed to ApplierFactory.create to choose the applier; ModuleDownloader passes 0.
     */
    final int index;
    final File file;
    final String md5;
    final ModuleDownloadTask task;
    final long startTime;
    final String fileName;
    final ModuleDownloader downloader;

    DownloadCallback(ModuleDownloader downloader, String url, String filePath, ModuleDownloadTask task, long startTime, File file, String md5, int index, String fileName, ModuleDownloader.DownloadListener listener) {
        this.downloader = downloader;
        this.url = url;
        this.filePath = filePath;
        this.task = task;
        this.startTime = startTime;
        this.file = file;
        this.md5 = md5;
        this.index = index;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void onProgress(ProgressUpdateEvent event) {
        Logger.debug(ModuleDownloader.TAG, "downloadTask: Progress url = " + url + "; progress = " + event.progress);
    }

    @Override
    public void onSuccess(Object res) {
        Logger.debug(ModuleDownloader.TAG, "downloadTask: success url = " + url + " filePath = " + filePath);

        // Success is reported before verification, so a download whose MD5 then fails is reported
        // both as a success and as a failure.
        ReportManager.getInstance().reportSuccess(task, System.currentTimeMillis() - startTime);

        try {
            //file校验
            if (Md5Verifier.verify(file.getPath(), md5)) {
                ModuleApplier applier = ApplierFactory.create(index);
                applier.task = task;
                applier.apply(filePath, fileName);
            } else {
                if (file.exists()) {
                    // Deletion runs on the thread pool and is only queued when the file exists,
                    // but the failure report and the expiry extension happen either way.
                    ThreadPool.getInstance().execute(Md5FailDeleteTask.create(file, task));
                }
                ReportManager.getInstance().reportFailure(task, "md5校验错误");
                LocalCacheManager.getInstance().extendExpiry(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReportManager.getInstance().reportFailure(task, e.getMessage());
            LocalCacheManager.getInstance().extendExpiry(task);
        }

        // Reached after verification or apply, even when they threw, so the downloader moves on
        // whatever the result; a null listener means neither counter changes.
        if (listener != null) {
            downloader.successCount.getAndIncrement();
            listener.onFinished();
        }
    }

    /**
     * Deletes the file that failed its MD5 check and reports whether File.delete succeeded,
     * tagging the report as a zip.
     */
    static void deleteOnMd5Fail(File file, ModuleDownloadTask task) {
        if (file.delete()) {
            ReportManager.getInstance().reportDelete(task, "md5校验错误", "zip");
        } else {
            ReportManager.getInstance().reportDeleteFailed(task, "md5校验错误", "zip");
        }
    }

    @Override
    public void onFailed(APIStatus error) {
        Logger.debug(ModuleDownloader.TAG, "downloadTask: failed url = " + url + " filePath = " + filePath);
        // Unlike onSuccess, the listener is notified before failure reporting, and a null error
        // skips both the report and the expiry extension.
        if (listener != null) {
            downloader.failCount.getAndIncrement();
            listener.onFinished();
        }

        if (error != null) {
            ReportManager.getInstance().reportFailure(task, error.getThrowableMsg());
            LocalCacheManager.getInstance().extendExpiry(task);
        }
    }
}
