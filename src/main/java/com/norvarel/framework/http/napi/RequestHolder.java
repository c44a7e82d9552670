/*
 * Handle to an issued request, its timing and cancellation state.
 */
package com.norvarel.framework.http.napi;

public interface RequestHolder {

    HttpRequest getRequest();

    Timing getTiming();

    boolean isCancelled();
}
