package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Network operations behind the napi module. Async methods report to a HttpRequestHandler and sync
 * methods throw IOException.
 */
public interface HttpEngine {

    /**
     * 异步同步请求
     *
     * @param request HTTP请求 {@link HttpRequest}
     * @return        Request Holder
     */
    RequestHolder execute(HttpRequest request, HttpRequestHandler handler);

    /**
     * @param method      HTTP请求方式
     * @param url         HTTP URL
     * @param headers     HTTP头信息
     * @param params      HTTP参数
     * @param configure   HTTP请求配置
     * @return            Request Holder
     */
    RequestHolder executeAsync(Method method, String url, Map<String, String> headers,
                               List<NameValueUtils.NameValuePair> params, Configure configure, HttpRequestHandler handler);

    /**
     * @see  #execute(HttpRequest, HttpRequestHandler)
     * @return RequestHolder
     */
    RequestHolder postAsync(String url, Map<String, String> headers, String body,
                            HttpRequestHandler handler);

    /**
     * @param method      HTTP请求方式
     * @param url         HTTP URL
     * @param headers     HTTP头信息
     * @param params      HTTP参数
     * @param configure   HTTP请求配置
     * @return            HttpResponse
     * @throws IOException 异常
     */
    HttpResponse executeSync(Method method, String url, Map<String, String> headers,
                             List<NameValueUtils.NameValuePair> params, Configure configure) throws IOException;

    /**
     * @param method      HTTP请求方式
     * @param url         HTTP URL
     * @param headers     HTTP头信息
     * @param params      HTTP参数
     * @param configure   HTTP请求配置
     * @return            响应信息
     * @throws IOException 异常
     */
    String executeForString(Method method, String url, Map<String, String> headers,
                            List<NameValueUtils.NameValuePair> params, Configure configure) throws IOException;
}
