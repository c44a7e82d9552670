package com.norvarel.open.cache.report;

import com.norvarel.open.cache.model.ModuleCacheInfo;
import com.norvarel.platform.log.Logger;

/**
 * Reports the cache's downloads and deletions to the log.
 */
public class ReportManager {
    private static final String TAG = "ModuleCacheReport";
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    private static String name(ModuleCacheInfo module) {
        return module.getModuleName() + module.getModuleType() + "@" + module.getVersion();
    }

    public void reportSuccess(ModuleCacheInfo module, long cost) {
        Logger.info(TAG, "download success " + name(module) + " cost=" + cost);
    }

    public void reportFailure(ModuleCacheInfo module, String reason) {
        Logger.info(TAG, "download failure " + name(module) + " reason=" + reason);
    }

    public void reportDelete(ModuleCacheInfo module, String reason, String kind) {
        Logger.info(TAG, "delete " + kind + " " + name(module) + " reason=" + reason);
    }

    public void reportDeleteFailed(ModuleCacheInfo module, String reason, String kind) {
        Logger.info(TAG, "delete failed " + kind + " " + name(module) + " reason=" + reason);
    }
}
