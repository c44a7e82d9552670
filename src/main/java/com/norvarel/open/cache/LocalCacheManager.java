/*
 * Keeps the record of cached web modules, a VersionMap keyed by module name plus type, and saves
 * it as JSON in SharedPreferences after each change. init must run once before getInstance returns
 * anything but null. The constructor restores the saved map or starts an empty one. Callers look
 * modules up by key or by a URL containing a key, mark them ready, and remove or evict them.
 * Directory deletion is pushed onto the shared thread pool while the record is updated and
 * persisted.
 */
package com.norvarel.open.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.ThreadPool;
import com.norvarel.open.cache.model.ModuleCacheInfo;
import com.norvarel.open.cache.model.ModuleDownloadTask;
import com.norvarel.open.cache.report.ReportManager;
import com.norvarel.open.cache.util.FileHelper;
import com.norvarel.platform.log.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Set;

public class LocalCacheManager {

    private static final String TAG = LocalCacheManager.class.getSimpleName();
    /**
     * Volatile so isInitialized sees the flag set by init on another thread; init is synchronized
     * so only one instance is built.
     */
    private static volatile boolean initialized = false;
    private static LocalCacheManager instance;

    private SharedPreferences prefs;
    private VersionMap versionMap;

    public static boolean isInitialized() {
        return initialized && instance != null;
    }

    public static synchronized void init(Context context) {
        if (isInitialized()) {
            return;
        }
        instance = new LocalCacheManager(context);
        initialized = true;
    }

    public static LocalCacheManager getInstance() {
        return instance;
    }

    private LocalCacheManager(Context context) {
        prefs = context.getSharedPreferences("h5_local_cache_shared_preference", Context.MODE_PRIVATE);

        // An empty string means nothing was stored yet; if toObj yields null for the stored JSON,
        // the next check replaces it with an empty map.
        final String objJson = prefs.getString("h5_local_module_cache_version_2", "");
        if (!TextUtils.isEmpty(objJson)) {
            Type type = new TypeToken<VersionMap>(){}.getType();
            versionMap = JSONUtils.toObj(objJson, type);
        }

        if (versionMap == null) {
            versionMap = new VersionMap();
        }
    }

    /**
     * Queues a RemoveModuleTask, so the module's unzip directory and its record are deleted off
     * the caller's thread.
     */
    public void saveAsync(ModuleCacheInfo module) {
        if (module == null || versionMap == null) {
            return;
        }

        ThreadPool.getInstance().execute(RemoveModuleTask.create(this, module));
    }

    /**
     * Runs on the pool through RemoveModuleTask. The record is dropped when the directory was
     * deleted or is already absent. When deletion fails and the directory still exists, the record
     * is kept and only the failure is reported.
     */
    final void deleteModule(ModuleCacheInfo module) {
        if (FileHelper.deleteDir(module.getUnzipPath())) {
            versionMap.remove(module);
            persist();
            Logger.info(TAG, "delete unzipFilePath success —— " + module.getUnzipPath());
            ReportManager.getInstance().reportDelete(module, "remove:" + module.getUnzipPath(), "dir");
        } else {
            if (!new File(module.getUnzipPath()).exists()) {
                versionMap.remove(module);
                persist();
            }

            Logger.info(TAG, "delete unzipFilePath fail —— " + module.getUnzipPath());
            ReportManager.getInstance().reportDeleteFailed(module, "remove:" + module.getUnzipPath(), "dir");
        }
    }

    public ModuleCacheInfo getModule(String nameAndType) {
        if (TextUtils.isEmpty(nameAndType) || versionMap == null) {
            return null;
        }
        // The key is the module name followed directly by its type, with no separator; for
        // example, name "home" and type "zip" give "homezip".
        return versionMap.get(nameAndType);
    }

    public void saveModule(ModuleCacheInfo module) {
        if (module == null || versionMap == null) {
            return;
        }
        versionMap.put(module);
        persist();
    }

    // 标记可用
    public void markReady(ModuleCacheInfo module) {
        if (module == null || versionMap == null) {
            return;
        }
        versionMap.markReady(module);
        persist();
    }

    // 标记size
    public void markUsed(ModuleCacheInfo module) {
        if (module == null || versionMap == null) {
            return;
        }

        // Also clears the stored module's ready flag, so hasCache returns false for it until
        // markReady runs again.
        versionMap.updateSize(module, module.getSize());
        persist();
    }

    // 异步删除目录并更新记录
    public void evictTask(ModuleDownloadTask task) {
        if (task == null || versionMap == null) {
            return;
        }

        // The directory deletion is queued before the record's path is updated and persisted, so
        // it may still be running when this returns.
        ThreadPool.getInstance().execute(DelayDeleteTask.create(task));
        versionMap.updatePath(task, task.getPath());
        persist();
    }

    /**
     * Does nothing if the directory is already absent, so no delete report is sent in that case.
     */
    static void deleteDelayed(ModuleDownloadTask task) {
        if (new File(task.getUnzipPath()).exists()) {
            if (FileHelper.deleteDir(task.getUnzipPath())) {
                ReportManager.getInstance().reportDelete(task, "delay:" + task.getUnzipPath(), "dir");
            } else {
                ReportManager.getInstance().reportDeleteFailed(task, "delay:" + task.getUnzipPath(), "dir");
            }
        }
    }

    public void extendExpiry(ModuleDownloadTask task) {
        if (task == null || versionMap == null) {
            return;
        }

        // One hour from now: 1000 * 60 * 60 = 3,600,000 ms. The expiry is set on the task object;
        // evictTask copies only the path into the stored record.
        task.setExpireTime(System.currentTimeMillis() + 1000 * 60 * 60);
        evictTask(task);
    }

    public void persist() {
        if (versionMap != null) {
            final String versionJson = JSONUtils.toJSON(versionMap);
            // commit writes synchronously and blocks the calling thread until the preferences are
            // saved; the whole map is reserialised on every change.
            prefs.edit().putString("h5_local_module_cache_version_2", versionJson).commit();
            Logger.debug(TAG, "cache version record sync = " + versionJson);
        }
    }

    public Collection<ModuleCacheInfo> getAllModules() {
        // Returns the map's live values view, or null when no module was ever put, so callers must
        // handle null.
        return versionMap.getAll();
    }

    public Set<String> getModuleKeys() {
        return versionMap.getKeys();
    }

    // 根据url返回包含其key的Module
    public ModuleCacheInfo findByUrl(String url) {
        // Returns the first key found as a substring of the URL. The map's iteration order is not
        // defined, so when two keys both occur in the URL either may win. A null url throws as
        // soon as any key exists.
        final Set<String> all = getModuleKeys();
        if (all != null) {
            for (String key : all) {
                if (url.contains(key)) {
                    return getModule(key);
                }
            }
        }
        return null;
    }

    // url对应的Module是否可用
    public boolean hasCache(String url) {
        // A URL counts as cached only when a matching module exists and is marked ready.
        final ModuleCacheInfo module = findByUrl(url);
        if (module != null) {
            return module.isReady();
        }

        return false;
    }
}
