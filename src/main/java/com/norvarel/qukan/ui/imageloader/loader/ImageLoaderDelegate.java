package com.norvarel.qukan.ui.imageloader.loader;

import android.content.Context;

import com.norvarel.qukan.ui.imageloader.request.RequestBuilder;

/**
 * The library that loads images; called on the main thread.
 */
public interface ImageLoaderDelegate {
    /**
     * Loads request.getUrl() into request.getTarget(), which into() has already set.
     */
    void load(RequestBuilder request);

    void pauseRequests(Context context);

    void resumeRequests(Context context);
}
