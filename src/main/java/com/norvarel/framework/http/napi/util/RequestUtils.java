/*
 * Posts work to the main thread through one Handler on the main looper, and closes requests or
 * responses while ignoring null and any exception.
 */
package com.norvarel.framework.http.napi.util;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;

public class RequestUtils {

    /**
     * Built when the class loads; it binds to the main looper, so the class can load from any
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void closeRequest(Closeable request) {
        closeQuietly(request);
    }

    public static void closeResponse(Closeable response) {
        closeQuietly(response);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
