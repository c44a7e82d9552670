package com.norvarel.open.cache.model;

/**
 * A module to download from url, checked against md5. Tasks for the same module at the same
 * version are equal.
 */
public class ModuleDownloadTask extends ModuleCacheInfo {
    private String url;
    private String md5;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public boolean equals(Object obj) {
        // Only key() is compared, so url, md5, size and expiry play no part. An object of another
        // class is never equal to a task.
        return obj instanceof ModuleDownloadTask && key().equals(((ModuleDownloadTask) obj).key());
    }

    @Override
    public int hashCode() {
        // Built from key() so that it stays consistent with equals.
        return key().hashCode();
    }
}
