package com.norvarel.qukan.ui.imageloader;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.norvarel.qukan.ui.imageloader.request.RequestBuilder;

public class ImageLoaderFactory {

    /**
     * activity 级生命周期
     * @param context context
     * @return builder
     */
    public static RequestBuilder.ContextBuilder with(Context context){
        // The request is tied to the lifecycle of the given context.
        return new RequestBuilder.ContextBuilder(context);
    }

    /**
     * fragment
     *
     * @param supportFragment fragment
     * @return builder
     */
    public static RequestBuilder.ContextBuilder with(Fragment supportFragment){
        // The request is tied to the support fragment's lifecycle.
        return new RequestBuilder.ContextBuilder(supportFragment);
    }
}
