/*
 * Downloads module packages one at a time through a single shared instance. addTask either starts
 * a task at once or queues it, and skips a task equal to one already queued or running. Each
 * download's listener clears the running state and pulls the next task from the queue. Before each
 * download, the previous version's archive for the same module key is deleted on the thread pool.
 * The request resumes from a break point into a file named after the version inside the module's
 * unzip path. The counters and batch start time are reset once the queue drains.
 */
package com.norvarel.open.cache;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.ThreadPool;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.open.cache.model.ModuleCacheInfo;
import com.norvarel.open.cache.model.ModuleDownloadTask;
import com.norvarel.open.cache.report.ReportManager;
import com.norvarel.platform.log.Logger;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ModuleDownloader {

    static final String TAG = ModuleDownloader.class.getSimpleName();
    /**
     * Shared with DownloadCallback, which increments these from request threads; AtomicInteger
     * keeps the counts exact across threads.
     */
    AtomicInteger successCount = new AtomicInteger();
    AtomicInteger failCount = new AtomicInteger();
    private volatile boolean downloading;
    private volatile ModuleDownloadTask currentTask;
    private Queue<ModuleDownloadTask> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Start of the current batch: set when a task reaches an idle downloader with an empty queue,
     * and cleared to 0 in startNext when nothing remains.
     */
    private long lastStartTime;

    private ModuleDownloader() {
    }

    public static ModuleDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public synchronized void addTask(ModuleDownloadTask task) {
        if (task == null) {
            return;
        }

        if (pendingTasks.isEmpty()) {
            if (!downloading) {
                lastStartTime = System.currentTimeMillis();
            }
        }

        if (!downloading) {
            startTask(task);
        } else {
            // Uses ModuleDownloadTask.equals. The duplicate check only applies while busy, because
            // an idle downloader starts the task straight away.
            if (pendingTasks.contains(task) || task.equals(currentTask)) {
                String url = task.getUrl();
                Logger.debug(TAG, "downloadTask already in list, url = " + url);
                return;
            }
            pendingTasks.add(task);
            Logger.debug(TAG, "downloadTask: add to task, size = " + pendingTasks.size());
        }
    }

    private void startTask(ModuleDownloadTask task) {
        downloading = true;
        currentTask = task;
        // A task with no URL is skipped: the state is cleared and the next queued task starts,
        // with neither counter changed. startNext is synchronized on the same object, and Java
        // locks are reentrant, so calling it while addTask holds the lock is allowed.
        if (TextUtils.isEmpty(task.getUrl())) {
            currentTask = null;
            downloading = false;
            startNext();
        } else {
            download(task, new DownloadListener() {
                @Override
                public void onFinished() {
                    currentTask = null;
                    downloading = false;
                    startNext();
                }
            });
        }
    }

    private void download(final ModuleDownloadTask module, final DownloadListener listener) {
        final String url = module.getUrl();
        final String dir = module.getUnzipPath();
        // The version becomes the file name; for example, version 12 downloads to <unzipPath>/12.
        final String fileName = module.getVersion() + "";
        final String md5 = module.getMd5();
        final long startTime = System.currentTimeMillis();
        final File file = new File(dir, fileName);

        final String key = module.getModuleName() + module.getModuleType();
        // The old record is looked up by name plus type, the same key VersionMap uses, and its
        // archive is deleted only if it exists.
        ModuleCacheInfo oldModule = LocalCacheManager.getInstance().getModule(key);
        if (oldModule != null) {
            File oldZip = new File(oldModule.getUnzipPath(), oldModule.getVersion() + "");
            if (oldZip.exists()) {
                ThreadPool.getInstance().execute(FileDeleteTask.create(oldZip, module));
            }
        }

        RequestUtils.Builder builder = new RequestUtils.Builder(url)
                .breakPoint(true)
                .callback(new DownloadCallback(this, url, dir, module, startTime, file, md5, 0, fileName, listener));
        // If starting the download throws, the failure is counted and the listener fires here, so
        // the queue keeps moving without any callback.
        try {
            builder.download(file);
        } catch (Exception e) {
            if (listener != null) {
                failCount.getAndIncrement();
                listener.onFinished();
            }
        }
    }

    private synchronized void startNext() {
        // The downloading check stops a second task from starting while one runs.
        if (!pendingTasks.isEmpty() && !downloading) {
            ModuleDownloadTask pollTask = pendingTasks.poll();
            startTask(pollTask);
        } else {
            // lastStartTime acts as a guard, so the counters and start time are reset only once
            // per drained batch.
            if (lastStartTime != 0) {
                lastStartTime = 0;
                successCount.set(0);
                failCount.set(0);
            }
        }
    }

    static void deleteOldZip(File zip, ModuleDownloadTask task) {
        if (zip.delete()) {
            ReportManager.getInstance().reportDelete(task, "oldZip", "zip");
        } else {
            ReportManager.getInstance().reportDeleteFailed(task, "oldZip", "zip");
        }
    }

    /**
     * Called once when a download ends, by whichever path it ends.
     */
    public interface DownloadListener {
        void onFinished();
    }

    /**
     * The instance is created when getInstance first loads this holder class, and JVM class
     * initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        private static ModuleDownloader INSTANCE = new ModuleDownloader();
    }
}
