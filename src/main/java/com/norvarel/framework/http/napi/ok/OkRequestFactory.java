/*
 * Builds Post HttpRequests, each pairing the url and headers with one OkHttp body type: plain
 * text, a Gson-serialised object, raw file bytes, a JsonObject's text, an url-encoded form or a
 * multipart form. Nothing is sent here; OkHttpEngine sends the result.
 */
package com.norvarel.framework.http.napi.ok;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.RequestFactory;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Post requests with OkHttp bodies of each kind.
 */
class OkRequestFactory implements RequestFactory {
    /**
     * The text and JSON types declare utf-8, so OkHttp encodes string bodies with that charset.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private static HttpRequest post(String url, Map<String, String> headers, RequestBody body) {
        return new HttpRequest(Method.Post, url, headers, body);
    }

    @Override
    public HttpRequest stringRequest(String url, Map<String, String> headers, String body) {
        return post(url, headers, RequestBody.create(TEXT, body));
    }

    @Override
    public HttpRequest objectRequest(String url, Map<String, String> headers, Object body) {
        // Serialises with the shared Gson from JSONUtils; a null body gives the JSON text null.
        return post(url, headers, RequestBody.create(JSON, JSONUtils.toJSON(body)));
    }

    @Override
    public HttpRequest fileRequest(String url, Map<String, String> headers, File file) {
        // The file is read when the body is written, not now, so it must still exist when the call
        // runs.
        return post(url, headers, RequestBody.create(OCTET, file));
    }

    @Override
    public HttpRequest jsonRequest(String url, Map<String, String> headers, JsonObject body) {
        // Sends the JsonObject's compact toString form.
        return post(url, headers, RequestBody.create(JSON, body.toString()));
    }

    @Override
    public HttpRequest formRequest(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure configure) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (NameValueUtils.NameValuePair pair : params) {
                // FormBody percent-encodes names and values and keeps duplicate names as separate
                // fields in order.
                form.add(pair.name, pair.value);
            }
        }
        return post(url, headers, form.build());
    }

    @Override
    public HttpRequest multipartRequest(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure configure) {
        // MultipartBody.build throws IllegalStateException when no part was added, so a null or
        // empty params list fails here.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (NameValueUtils.NameValuePair pair : params) {
                multipart.addFormDataPart(pair.name, pair.value);
            }
        }
        return post(url, headers, multipart.build());
    }
}
