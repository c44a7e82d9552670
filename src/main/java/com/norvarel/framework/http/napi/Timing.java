/*
 * Start and end times whose difference gives the request's logged cost.
 */
package com.norvarel.framework.http.napi;

public interface Timing {

    long getStartTime();

    long getEndTime();
}
