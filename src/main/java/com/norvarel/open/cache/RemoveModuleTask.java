/*
 * Carries a manager and a module so LocalCacheManager.deleteModule can run on the thread pool.
 * That deletes the module's unzip directory and drops its record once the directory is gone.
 */
package com.norvarel.open.cache;

import com.norvarel.open.cache.model.ModuleCacheInfo;

final class RemoveModuleTask implements Runnable {
    private final LocalCacheManager manager;
    private final ModuleCacheInfo info;

    private RemoveModuleTask(LocalCacheManager manager, ModuleCacheInfo info) {
        this.manager = manager;
        this.info = info;
    }

    public static Runnable create(LocalCacheManager manager, ModuleCacheInfo info) {
        return new RemoveModuleTask(manager, info);
    }

    @Override public void run() {
        manager.deleteModule(info);
    }
}
