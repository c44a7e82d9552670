// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package com.ttshell.sdk.api;

/**
 * STAND-IN for the TT ad SDK, an ad service that cannot be had here: called members only.
 */
public interface TTObAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
