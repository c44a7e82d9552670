/*
 * Holds the shared plumbing of an HTTP engine: a lazily created singleton that is always an
 * OkHttpEngine, a default configuration, request interceptors and result delivery. Subclasses
 * provide request execution and a RequestFactory, while postAsync and the Default helpers only
 * build arguments and delegate. Results pass through handleResponse, which converts them with the
 * handler and then posts success, failure or cancel through RequestUtils.post. Success and failure
 * re-check the holder's cancelled flag when the posted task runs.
 */
package com.norvarel.framework.http.napi;

import android.support.annotation.NonNull;
import android.util.Log;

import com.norvarel.framework.core.model.Module;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.ok.OkHttpEngine;
import com.norvarel.framework.http.napi.util.CanceledRuntimeException;
import com.norvarel.framework.http.napi.util.RequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract public class BaseHttpEngine implements Module, HttpEngine {

    private static BaseHttpEngine instance = null;

    String tag = "NAPIModule";
    protected Configure configure;
    protected HostLookup hostLookup;
    protected final List<RequestInterceptor> interceptors = new ArrayList<>();

    public static BaseHttpEngine getInstance() {
        if (instance != null) return instance;
        synchronized (BaseHttpEngine.class) {
            if (instance == null) {
                instance = new OkHttpEngine();
            }
        }
        return instance;
    }

    @Override
    public int moduleVersion() {
        return 1;
    }

    @Override
    public String moduleName() {
        return "napi";
    }

    protected abstract RequestFactory requestFactory();

    @Override
    public RequestHolder postAsync(String url, Map<String, String> headers, String body, HttpRequestHandler handler) {
        return execute(requestFactory().stringRequest(url, headers, body), handler);
    }

    public RequestHolder executeAsyncDefault(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, HttpRequestHandler handler) {
        return executeAsync(method, url, headers, params, defaultConfigure(), handler);
    }

    public String executeSyncDefault(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params) throws IOException {
        return executeForString(method, url, headers, params, defaultConfigure());
    }

    @NonNull
    protected Configure defaultConfigure() {
        if (configure != null) return configure;
        configure = new Configure.CommonConfigure();
        return configure;
    }

    /**
     * Each interceptor receives the previous one's output: with [a, b] the result is
     * b.intercept(a.intercept(request)).
     */
    protected HttpRequest applyInterceptors(HttpRequest request) {
        for (RequestInterceptor interceptor : interceptors) {
            request = interceptor.intercept(request);
        }
        return request;
    }

    /**
     * The handler must be non-null here; only the success and failure paths check it.
     */
    protected static void notifyCancel(final HttpRequest request, final HttpRequestHandler handler) {
        RequestUtils.post(new Runnable() {
            @Override
            public void run() {
                handler.onCancel(request);
            }
        });
    }

    /**
     * Reads the status code before dispatch, converts the response with handler.dispatchResponse,
     * and logs cost as end minus start time, e.g. 1250 - 1000 = 250. A CanceledRuntimeException
     * closes both request and response and reports a cancel. Any other Throwable becomes a failure
     * carrying its message, which may be null.
     */
    protected static <T> void handleResponse(final HttpRequest request, HttpResponse resp, HttpRequestHandler<T> handler, RequestHolder holder) {
        try {
            int code = resp.getStatusCode();
            final T response = handler.dispatchResponse(request, resp);
            Log.d("NAPI", (request.method() == Method.Get ? "Get" : "Post") + " url: [" + request.toString() + "], response: " + response + ", cost: " + (holder.getTiming().getEndTime() - holder.getTiming().getStartTime()));
            notifySuccess(request, response, code, handler, holder);
        } catch (CanceledRuntimeException canceled) {
            canceled.printStackTrace();
            RequestUtils.closeRequest(request);
            RequestUtils.closeResponse(resp);
            notifyCancel(request, handler);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            notifyFailure(request, throwable, throwable.getMessage(), handler, holder);
        }
    }

    /**
     * The cancelled flag is read when the posted task runs, so a cancel after dispatch but before
     * delivery turns success into onCancel; a null handler posts nothing.
     */
    private static <T> void notifySuccess(final HttpRequest request, T response, final int statusCode,
                                          final HttpRequestHandler<T> handler, final RequestHolder holder) {
        if (handler != null) {
            RequestUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.isCancelled()) handler.onCancel(request);
                    else handler.onSuccess(request, statusCode, response);
                }
            });
        }
    }

    /**
     * Uses the same deferred cancel check as notifySuccess, and handleResponse passes the
     * throwable's message as description.
     */
    protected static void notifyFailure(final HttpRequest request, final Throwable error, final String description,
                                        final HttpRequestHandler handler, final RequestHolder holder) {
        if (handler != null) {
            RequestUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.isCancelled()) handler.onCancel(request);
                    else handler.onFailed(request, description, error);
                }
            });
        }
    }
}
