/*
 * Hands each image request, pause and resume to Glide, always scoping the call to the given
 * context so that Glide ties the work to that context's lifecycle.
 */
package com.norvarel.qukan.ui.imageloader.loader.impl;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.norvarel.qukan.ui.imageloader.loader.ImageLoaderDelegate;
import com.norvarel.qukan.ui.imageloader.request.RequestBuilder;

/**
 * Loads through Glide as a bitmap, which views such as RoundCornerImageView draw themselves.
 */
public class DefaultImageLoaderDelegate implements ImageLoaderDelegate {

    @Override
    public void load(RequestBuilder request) {
        // RequestBuilder.into records the target before it passes the request on, so the target is
        // set when a request arrives by that route.
        Glide.with(request.getContext()).load(request.getUrl()).asBitmap().into(request.getTarget());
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
