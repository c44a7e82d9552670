/*
 * Closeable response exposing its status code, its body as text, or a streamed body.
 */
package com.norvarel.framework.http.napi;

import java.io.Closeable;

public interface HttpResponse extends Closeable {
    /**
     * Http 响应码
     *
     * @return int
     */
    int getStatusCode();

    String getBody();

    ResponseBody getBodyStream();
}
