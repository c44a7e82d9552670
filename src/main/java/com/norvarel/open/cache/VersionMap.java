/*
 * Holds cached module records in a ConcurrentHashMap keyed by module name concatenated with module
 * type, serialised to and from JSON under the name "versionMap". The map stays null until the
 * first valid put, so until then readers return null and the update methods do nothing. Each
 * update looks up the stored record by the passed module's key and changes that stored object, not
 * the one passed in.
 */
package com.norvarel.open.cache;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.open.cache.model.ModuleCacheInfo;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VersionMap {
    
    @SerializedName("versionMap")
    private ConcurrentHashMap<String, ModuleCacheInfo> versions;

    public Collection<ModuleCacheInfo> getAll() {
        return versions == null ? null : versions.values();
    }

    public ModuleCacheInfo get(String nameAndType) {
        // Returns null for a missing key, since the instanceof test fails for null.
        return versions != null && versions.get(nameAndType) instanceof ModuleCacheInfo ? versions.get(nameAndType) : null;
    }

    public void remove(ModuleCacheInfo module) {
        if (isValid(module)) {
            final String key = module.getModuleName() + module.getModuleType();
            if (versions.containsKey(key)) {
                versions.remove(key);
            }
        }
    }

    /**
     * Replaces any record with the same key, so only the latest record for a module is kept.
     */
    public void put(final ModuleCacheInfo module) {
        if (module == null || TextUtils.isEmpty(module.getModuleName()) || TextUtils.isEmpty(module.getModuleType())) {
            return;
        }

        if (versions == null) {
            versions = new ConcurrentHashMap<>();
        }

        final String key = module.getModuleName() + module.getModuleType();
        versions.put(key, module);
    }

    public void updateSize(ModuleCacheInfo module, long size) {
        if (isValid(module)) {
            final String key = module.getModuleName() + module.getModuleType();
            if (versions.containsKey(key)) {
                versions.get(key).setExpireTime(size);
                versions.get(key).setReady(false);  // 重置ready状态
            }
        }
    }

    public void updatePath(ModuleCacheInfo module, String path) {
        if (isValid(module)) {
            final String key = module.getModuleName() + module.getModuleType();
            if (versions.containsKey(key)) {
                versions.get(key).setPath(path);
            }
        }
    }

    public void markReady(ModuleCacheInfo module) {
        if (isValid(module)) {
            final String key = module.getModuleName() + module.getModuleType();
            if (versions.containsKey(key)) {
                versions.get(key).setReady(true);
                // Copies the passed module's version onto the stored record along with the ready
                // flag.
                versions.get(key).setVersion(module.getVersion());
            }
        }
    }

    public Set<String> getKeys() {
        // The cast does not change which keySet runs; the result is still the map's live key view.
        return versions == null ? null : ((AbstractMap) versions).keySet();
    }

    private boolean isValid(ModuleCacheInfo module) {
        // An empty map counts as invalid, so remove and the update methods are skipped when no
        // records exist.
        return module != null && !TextUtils.isEmpty(module.getModuleName()) && !TextUtils.isEmpty(module.getModuleType()) && versions != null && !versions.isEmpty();
    }
}
