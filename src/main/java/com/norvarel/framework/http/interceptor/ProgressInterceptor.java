/*
 * OkHttp interceptor that rebuilds each request with the same method and its body wrapped in a
 * ProgressRequestBody. The wrapper is tied to the listener given at construction.
 */
package com.norvarel.framework.http.interceptor;

import com.norvarel.framework.http.body.ProgressRequestBody;
import com.norvarel.framework.http.progress.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressInterceptor implements Interceptor {

    private ProgressListener progressListener;

    public ProgressInterceptor(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 没有请求 body
        if (null == request.body()) {
            // A request with no body has nothing to wrap, so it proceeds unchanged.
            return chain.proceed(request);
        }

        return chain.proceed(request.newBuilder()
                .method(request.method(), new ProgressRequestBody(request.body(), this.progressListener))
                .build());
    }
}
