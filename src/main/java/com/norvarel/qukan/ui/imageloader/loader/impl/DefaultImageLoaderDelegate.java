package com.norvarel.qukan.ui.imageloader.loader.impl;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.norvarel.qukan.ui.imageloader.loader.ImageLoaderDelegate;
import com.norvarel.qukan.ui.imageloader.request.RequestBuilder;

/**
 * Loads through Glide.
 */
public class DefaultImageLoaderDelegate implements ImageLoaderDelegate {

    @Override
    public void load(RequestBuilder request) {
        Glide.with(request.getContext()).load(request.getUrl()).into(request.getTarget());
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
