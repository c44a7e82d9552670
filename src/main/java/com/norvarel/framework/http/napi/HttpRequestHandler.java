package com.norvarel.framework.http.napi;

/**
 * Handed in by the caller: parses the response off the main thread, then is told the outcome on the
 * main thread.
 */
public interface HttpRequestHandler<T> {

    /**
     * Runs off the main thread. The value it returns is what onSuccess receives.
     */
    T dispatchResponse(HttpRequest request, HttpResponse response) throws Exception;

    void onSuccess(HttpRequest request, int statusCode, T response);

    void onFailed(HttpRequest request, String description, Throwable error);

    void onCancel(HttpRequest request);
}
