/*
 * Singleton front for image loading that hands each load, pause and resume call to an
 * ImageLoaderDelegate, creating a DefaultImageLoaderDelegate on first use. The delegate is always
 * invoked on the main thread: a call made on the main looper runs it directly, and any other call
 * is posted through ThreadUtil.runOnUiThread.
 */
package com.norvarel.qukan.ui.imageloader;

import android.content.Context;
import android.os.Looper;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.qukan.ui.imageloader.request.RequestBuilder;
import com.norvarel.qukan.ui.imageloader.loader.ImageLoaderDelegate;
import com.norvarel.qukan.ui.imageloader.loader.impl.DefaultImageLoaderDelegate;

import okhttp3.OkHttpClient;

public class ImageLoader implements ImageLoaderDelegate {

    private final static ImageLoader sInstance = new ImageLoader();

    private OkHttpClient.Builder clientBuilder;

    public static ImageLoader getInstance(){
        return sInstance;
    }

    private ImageLoaderDelegate delegate;

    /**
     * Each public entry point calls this first, so the delegate exists before it is invoked
     * directly or read by a posted runnable.
     */
    private void ensureDelegate() {
        if (delegate == null) {
            delegate = new DefaultImageLoaderDelegate();
        }
    }

    @Override
    public void load(final RequestBuilder request) {
        ensureDelegate();
        // Comparing the main looper with the current thread's looper tells whether we are already
        // on the UI thread; a thread without a looper gets null here and takes the posting path.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (delegate != null) {
                delegate.load(request);
            }
        }else {
            postLoad(request);
        }
    }

    /**
     * The posted runnable reads the delegate field when it runs on the UI thread, not when it is
     * posted.
     */
    private void postLoad(final RequestBuilder request) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.load(request);
                }
            }
        });
    }

    @Override
    public void pauseRequests(final Context context) {
        ensureDelegate();
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (delegate != null) {
                delegate.pauseRequests(context);
            }
        }else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.pauseRequests(context);
                    }
                }
            });
        }
    }

    @Override
    public void resumeRequests(final Context context) {
        ensureDelegate();
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (delegate != null) {
                delegate.resumeRequests(context);
            }
        }else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.resumeRequests(context);
                    }
                }
            });
        }
    }

    public OkHttpClient.Builder getClientBuilder() {
        return clientBuilder;
    }
}
