/*
 * Holds one module's identity, its place on disk, its size, readiness and expiry as plain bean
 * properties. key() combines the identity fields, and ModuleDownloadTask builds its equals and
 * hashCode on it.
 */
package com.norvarel.open.cache.model;

/**
 * Record of one cached module, persisted by LocalCacheManager through Gson.
 */
public class ModuleCacheInfo {
    private String moduleName;
    private String moduleType;
    /**
     * Folder the archive is extracted into; ModuleApplier reads it before unzipping.
     */
    private String unzipPath;
    /**
     * ModuleApplier sets this to the unzip path once extraction has finished.
     */
    private String path;
    private int version;
    private long size;
    private boolean ready;
    /**
     * Stored as a raw long; nothing in this class compares it with a clock.
     */
    private long expireTime;

    /**
     * Name, type and version: what tells one module from another.
     */
    public String key() {
        // Example: name "home", type "h5" and version 3 give "homeh5@3". A null name or type is
        // written as the text "null".
        return moduleName + moduleType + "@" + version;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
