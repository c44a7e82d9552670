/*
 * Downloads a URL into a file on the shared ThreadPool with one static OkHttp client, optionally
 * resuming from the bytes already on disk. The Builder collects the URL, the resume flag and the
 * callback. download measures the existing file, sends progress percentages while it writes, and
 * then calls onFailed or onSuccess.
 */
package com.norvarel.framework.http;

import com.norvarel.framework.core.utils.ThreadPool;
import com.norvarel.framework.http.callback.RequestCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Builds a download; the callback is told on the download thread.
     */
    public static class Builder {
        private final String url;
        private boolean breakPoint;
        private RequestCallback callback;

        public Builder(String url) {
            this.url = url;
        }

        public Builder breakPoint(boolean breakPoint) {
            this.breakPoint = breakPoint;
            return this;
        }

        public Builder callback(RequestCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Downloads into file off the calling thread; with breakPoint a partial file is resumed
         * with a Range request.
         */
        public void download(final File file) {
            final Request.Builder request = new Request.Builder().url(url);
            // The resume offset is measured once, before the task runs; without breakPoint it is 0
            // and the file is overwritten from the start.
            final long existing = breakPoint && file.exists() ? file.length() : 0;
            if (existing > 0) {
                request.header("Range", "bytes=" + existing + "-");
            }
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try (Response response = client.newCall(request.build()).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        // Only a 206 partial answer appends; a 200 means the server ignored Range,
                        // so writing starts again at byte 0 and truncates the file.
                        boolean append = response.code() == 206;
                        long done = append ? existing : 0;
                        // The total is the bytes already held plus this body's length; for
                        // example, 400 bytes kept and a 600-byte partial body give 1000, so the
                        // first percent reported is at least 40. An unknown length gives -1.
                        long total = response.body().contentLength() < 0 ? -1 : done + response.body().contentLength();
                        // A file with no parent directory makes this throw, which ends in
                        // onFailed.
                        file.getParentFile().mkdirs();
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = new FileOutputStream(file, append)) {
                            byte[] buffer = new byte[8192];
                            // The loop ends when read returns -1 at the end of the stream.
                            for (int len; (len = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, len);
                                done += len;
                                if (callback != null) {
                                    // Reports after every buffer, so a listener may get the same
                                    // percent many times, or -1 throughout when the total is
                                    // unknown.
                                    callback.onProgress(new ProgressUpdateEvent(total > 0 ? (int) (done * 100 / total) : -1));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Every failure ends here, including a non-2xx status, a failing write and
                        // an exception thrown by onProgress.
                        if (callback != null) {
                            callback.onFailed(new APIStatus(e));
                        }
                        // Returning here keeps onSuccess from following a failure.
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(file);
                    }
                }
            });
        }
    }
}
