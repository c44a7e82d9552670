/*
 * Closeable response body read as one string or as a stream, with its length.
 */
package com.norvarel.framework.http.napi;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface ResponseBody extends Closeable {
    String readString();

    InputStream openStream() throws IOException;

    long getContentLength();
}
