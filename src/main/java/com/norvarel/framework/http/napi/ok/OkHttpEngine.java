/*
 * Sends napi requests through OkHttp in two ways: queued, with results handed to BaseHttpEngine's
 * handleResponse and notifyFailure, or blocking, with the raw response returned. Every path first
 * builds an HttpRequest, using a form body for Post and a query string for Get. It then passes the
 * request through applyInterceptors, and newCall turns it into an OkHttp Call with per-request
 * timeouts and a cancel hook. One base client carries the DNS hook and the user agent interceptor,
 * and every per-call client is derived from it.
 */
package com.norvarel.framework.http.napi.ok;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.dns.HttpDnsResolver;
import com.norvarel.framework.http.interceptor.UserAgentInterceptor;
import com.norvarel.framework.http.napi.BaseHttpEngine;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.RequestFactory;
import com.norvarel.framework.http.napi.RequestHolder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The napi engine over OkHttp. Hosts resolve through hostLookup when it answers an address, else
 * through the system; every request carries the framework's user agent.
 */
public class OkHttpEngine extends BaseHttpEngine {

    /**
     * Builds the Post form requests and is handed to BaseHttpEngine through requestFactory.
     */
    private final RequestFactory factory = new OkRequestFactory();
    private final OkHttpClient client;

    public OkHttpEngine() {
        // hostLookup is a field of BaseHttpEngine; the DNS callback reads the field at lookup time
        // rather than capturing its value here.
        hostLookup = HttpDnsResolver.getInstance(App.get());
        client = new OkHttpClient.Builder()
                .dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                        String ip = hostLookup == null ? null : hostLookup.lookup(hostname);
                        // When the answer is an address literal, getAllByName parses it without
                        // another query; a null answer falls back to the system resolver.
                        return ip != null ? Arrays.asList(InetAddress.getAllByName(ip)) : Dns.SYSTEM.lookup(hostname);
                    }
                })
                .addInterceptor(new UserAgentInterceptor())
                .build();
    }

    @Override
    protected RequestFactory requestFactory() {
        return factory;
    }

    private Call newCall(HttpRequest request, Configure configure) {
        Request.Builder builder = new Request.Builder().url(request.url());
        // Header puts each key once, replacing any earlier value with that name.
        if (request.headers() != null) {
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // OkHttp rejects GET with a body and POST without one, so Get requests must carry a null
        // body, as buildRequest gives them.
        builder.method(request.method() == Method.Post ? "POST" : "GET", request.body());
        // newBuilder shares the base client's connection pool, dispatcher and interceptors, so a
        // client per call costs only its timeout settings.
        OkHttpClient configured = client.newBuilder()
                .connectTimeout(configure.connectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(configure.readTimeoutMillis(), TimeUnit.MILLISECONDS)
                .build();
        final Call call = configured.newCall(builder.build());
        // Closing the HttpRequest later cancels this call; a queued call then ends in onFailure.
        request.attachCall(call::cancel);
        return call;
    }

    private HttpRequest buildRequest(Method method, String url, Map<String, String> headers,
                                     List<NameValueUtils.NameValuePair> params, Configure configure) {
        if (method == Method.Post) {
            // Post params are sent as an url-encoded form body.
            return factory.formRequest(url, headers, params, configure);
        }
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (NameValueUtils.NameValuePair pair : params) {
                query.addQueryParameter(pair.name, pair.value);
            }
        }
        return new HttpRequest(Method.Get, query.build().toString(), headers, null);
    }

    @Override
    public RequestHolder execute(HttpRequest request, HttpRequestHandler handler) {
        // A request that is already built is sent with the engine's default timeouts.
        return send(request, defaultConfigure(), handler);
    }

    @Override
    public RequestHolder executeAsync(Method method, String url, Map<String, String> headers,
                                      List<NameValueUtils.NameValuePair> params, Configure configure, HttpRequestHandler handler) {
        return send(buildRequest(method, url, headers, params, configure), configure, handler);
    }

    private RequestHolder send(HttpRequest original, Configure configure, final HttpRequestHandler handler) {
        // Interceptors run first, so the call, the holder and every callback see the replacement
        // request, not the one passed in.
        final HttpRequest request = applyInterceptors(original);
        // Building the call attaches the cancel hook before enqueue, so the request can be
        // cancelled as soon as this method returns.
        final OkRequestHolder holder = new OkRequestHolder(request, newCall(request, configure));
        holder.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The end time is stamped before any handler runs, so the holder's timing covers
                // the network and not the parsing.
                holder.end();
                notifyFailure(request, e, e.getMessage(), handler, holder);
            }

            @Override
            public void onResponse(Call call, Response response) {
                holder.end();
                OkHttpResponse resp = new OkHttpResponse(response);
                try {
                    // Runs on OkHttp's callback thread; the response is closed afterwards whatever
                    // happens, so handlers must not keep the body stream past this call.
                    handleResponse(request, resp, handler, holder);
                } finally {
                    resp.close();
                }
            }
        });
        return holder;
    }

    @Override
    public HttpResponse executeSync(Method method, String url, Map<String, String> headers,
                                    List<NameValueUtils.NameValuePair> params, Configure configure) throws IOException {
        // Blocks the calling thread; the caller owns the returned response and must close it.
        HttpRequest request = applyInterceptors(buildRequest(method, url, headers, params, configure));
        return new OkHttpResponse(newCall(request, configure).execute());
    }

    @Override
    public String executeForString(Method method, String url, Map<String, String> headers,
                                   List<NameValueUtils.NameValuePair> params, Configure configure) throws IOException {
        // The response is closed once its body has been read as text; a failed read surfaces from
        // getBody as IllegalStateException, not IOException.
        try (HttpResponse response = executeSync(method, url, headers, params, configure)) {
            return response.getBody();
        }
    }
}
