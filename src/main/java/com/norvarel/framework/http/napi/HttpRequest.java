package com.norvarel.framework.http.napi;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * One request: method, url, headers and body. Once sent, closing it cancels the call carrying it.
 */
public class HttpRequest implements Closeable {
    private final Method method;
    private final String url;
    private final Map<String, String> headers;
    private final RequestBody body;
    /**
     * Volatile because the engine sets it on the sending thread while close may run on any other.
     */
    private volatile Closeable call;

    public HttpRequest(Method method, String url, Map<String, String> headers, RequestBody body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public Method method() {
        return method;
    }

    public String url() {
        return url;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    /**
     * Set by the engine when the request is sent.
     */
    public void attachCall(Closeable call) {
        this.call = call;
    }

    /**
     * Before attachCall this does nothing, so a request closed before it is sent is not cancelled.
     */
    @Override
    public void close() throws IOException {
        if (call != null) {
            call.close();
        }
    }

    @Override
    public String toString() {
        return url;
    }
}
