/*
 * Builds an image request in two steps. ContextBuilder takes a context, either directly or from a
 * support fragment, and its load method creates a request for one url. The into method then stores
 * the target view and passes the request to the ImageLoader singleton. The context and url are
 * fixed when the request is built, and the target stays null until into runs.
 */
package com.norvarel.qukan.ui.imageloader.request;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.norvarel.qukan.ui.imageloader.ImageLoader;

/**
 * One image request: the url to load into a target view, tied to a context's lifecycle.
 */
public class RequestBuilder {
    private final Context context;
    private final String url;
    private ImageView target;

    /**
     * Package-private, so code outside this package creates requests through ContextBuilder.load.
     */
    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getTarget() {
        return target;
    }

    /**
     * Starts the load into view.
     */
    public void into(ImageView view) {
        target = view;
        ImageLoader.getInstance().load(this);
    }

    public static class ContextBuilder {
        private final Context context;

        public ContextBuilder(Context context) {
            this.context = context;
        }

        public ContextBuilder(Fragment fragment) {
            this(fragment.getContext());
        }

        public RequestBuilder load(String url) {
            return new RequestBuilder(context, url);
        }
    }
}
