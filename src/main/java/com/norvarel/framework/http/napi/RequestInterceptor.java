package com.norvarel.framework.http.napi;

/**
 * Handed in by the caller; may answer another request to send in place of the given one.
 */
public interface RequestInterceptor {
    /**
     * Returning the given request unchanged sends it as it is.
     */
    HttpRequest intercept(HttpRequest request);
}
