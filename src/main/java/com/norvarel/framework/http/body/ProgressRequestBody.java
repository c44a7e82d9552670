/*
 * Wraps an OkHttp RequestBody so that each chunk written toward the network is counted and
 * reported to a ProgressListener. The content type and length come straight from the wrapped body.
 */
package com.norvarel.framework.http.body;

import com.norvarel.framework.http.progress.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Writes the wrapped body and tells the listener the bytes written so far and the total.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total comes from the wrapped body and is -1 when unknown, so listeners must handle
        // that.
        final long total = contentLength();
        // The counting sink sits between the wrapped body and the real sink; its buffer batches
        // small writes, so reports follow buffer flushes instead of each write call.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    listener.onProgress(written, total);
                }
            }
        });
        body.writeTo(counting);
        // Flushing pushes the bytes still held in the counting buffer into the sink and triggers
        // the final report; without it the last chunk never leaves this body.
        counting.flush();
    }
}
