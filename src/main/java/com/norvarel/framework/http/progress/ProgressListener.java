/*
 * Receives the bytes written so far and the total, which can be -1 when unknown.
 */
package com.norvarel.framework.http.progress;

public interface ProgressListener {
    void onProgress(long bytesWritten, long contentLength);
}
