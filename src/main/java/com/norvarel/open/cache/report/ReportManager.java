/*
 * Turns cache events into single log lines under one tag, each naming the module by key(). The
 * shared instance holds no state beyond that tag.
 */
package com.norvarel.open.cache.report;

import com.norvarel.open.cache.model.ModuleCacheInfo;
import com.norvarel.platform.log.Logger;

/**
 * Reports the cache's downloads and deletions to the log.
 */
public class ReportManager {
    /**
     * One shared tag, so that every report line can be filtered together.
     */
    private static final String TAG = "ModuleCacheReport";
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void reportSuccess(ModuleCacheInfo module, long cost) {
        Logger.info(TAG, "download success " + module.key() + " cost=" + cost);
    }

    public void reportFailure(ModuleCacheInfo module, String reason) {
        Logger.info(TAG, "download failure " + module.key() + " reason=" + reason);
    }

    /**
     * kind comes before the key, so kind "file" with reason "expired" gives "delete file homeh5@3
     * reason=expired".
     */
    public void reportDelete(ModuleCacheInfo module, String reason, String kind) {
        Logger.info(TAG, "delete " + kind + " " + module.key() + " reason=" + reason);
    }

    public void reportDeleteFailed(ModuleCacheInfo module, String reason, String kind) {
        Logger.info(TAG, "delete failed " + kind + " " + module.key() + " reason=" + reason);
    }
}
