/*
 * Ties a sent HttpRequest to its OkHttp call and acts as its own Timing. The start time is taken
 * when the holder is built, just before enqueue; the end time stays 0 until a callback calls end.
 */
package com.norvarel.framework.http.napi.ok;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.RequestHolder;
import com.norvarel.framework.http.napi.Timing;

import okhttp3.Call;

/**
 * A sent request with its OkHttp call; times the call from send to answer.
 */
class OkRequestHolder implements RequestHolder, Timing {
    private final HttpRequest request;
    final Call call;
    private final long startTime = System.currentTimeMillis();
    /**
     * Volatile because end runs on OkHttp's callback thread while readers may be on another
     * thread.
     */
    private volatile long endTime;

    OkRequestHolder(HttpRequest request, Call call) {
        this.request = request;
        this.call = call;
    }

    void end() {
        endTime = System.currentTimeMillis();
    }

    @Override
    public HttpRequest getRequest() {
        return request;
    }

    @Override
    public Timing getTiming() {
        return this;
    }

    @Override
    public boolean isCancelled() {
        // Reports OkHttp's own cancel flag, which closing the request sets.
        return call.isCanceled();
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }
}
