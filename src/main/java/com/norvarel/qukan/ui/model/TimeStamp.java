/*
 * Wraps a single long timestamp value given at construction.
 */
package com.norvarel.qukan.ui.model;

public class TimeStamp {
    private long timestamp;

    public TimeStamp(long theTime) {
        this.timestamp = theTime;
    }
}
