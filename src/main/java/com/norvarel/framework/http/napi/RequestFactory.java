/*
 * Builds HttpRequest objects for each kind of body: string, arbitrary object, file, Gson
 * JsonObject, form parameters or multipart parameters. The form and multipart builders also take a
 * Configure, and BaseHttpEngine.postAsync uses stringRequest.
 */
package com.norvarel.framework.http.napi;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.NameValueUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface RequestFactory {

    HttpRequest stringRequest(String url, Map<String, String> headers, String body);

    HttpRequest objectRequest(String url, Map<String, String> headers, Object body);

    HttpRequest fileRequest(String url, Map<String, String> headers, File file);

    HttpRequest jsonRequest(String url, Map<String, String> headers, JsonObject body);

    HttpRequest formRequest(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure configure);

    HttpRequest multipartRequest(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure configure);
}
