package com.norvarel.framework.http.model;

/**
 * Download progress in percent, -1 while the total is unknown.
 */
public class ProgressUpdateEvent {
    /**
     * From 0 to 100, or -1 when the total length is unknown.
     */
    public final int progress;

    public ProgressUpdateEvent(int progress) {
        this.progress = progress;
    }
}
