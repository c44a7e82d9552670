/*
 * Adds a User-Agent from UserAgentBuilder to every request. When HttpConfig has cookies disabled,
 * it removes the Cookie header before the request proceeds.
 */
package com.norvarel.framework.http.interceptor;

import com.norvarel.framework.http.basic.HttpConfig;
import com.norvarel.framework.http.useragent.UserAgentBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    private HttpConfig httpConfig;

    public UserAgentInterceptor() {
        // The config object is captured once, and its cookieEnabled flag is read again on every
        // request.
        this.httpConfig = HttpConfig.getInstance();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        //添加 userAgent
        builder.addHeader("User-Agent", UserAgentBuilder.build());

        //移除 cookie
        if (!httpConfig.cookieEnabled) {
            builder.removeHeader("Cookie");
        }

        return chain.proceed(builder.build());
    }
}
