/*
 * Adapts an OkHttp Response to the napi response and body interfaces and returns itself as the
 * body stream. The text body is read once and cached, because an OkHttp body can be consumed only
 * once.
 */
package com.norvarel.framework.http.napi.ok;

import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * An OkHttp response; it is its own body.
 */
class OkHttpResponse implements HttpResponse, ResponseBody {
    private final Response response;
    private String text;

    OkHttpResponse(Response response) {
        this.response = response;
    }

    @Override
    public int getStatusCode() {
        return response.code();
    }

    @Override
    public synchronized String getBody() {
        // Synchronized together with the cache check, so concurrent callers can't both consume the
        // body; a read failure is rethrown unchecked.
        if (text == null) {
            try {
                text = response.body().string();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return text;
    }

    @Override
    public ResponseBody getBodyStream() {
        return this;
    }

    @Override
    public String readString() {
        return getBody();
    }

    @Override
    public InputStream openStream() throws IOException {
        // Reading this stream consumes the body, after which getBody can't read it, so callers use
        // either the stream or the text.
        return response.body().byteStream();
    }

    @Override
    public long getContentLength() {
        return response.body().contentLength();
    }

    @Override
    public void close() {
        response.close();
    }
}
