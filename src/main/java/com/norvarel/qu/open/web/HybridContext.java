package com.norvarel.qu.open.web;

import android.app.Activity;
import android.view.View;

/**
 * The activity and web view that an API handler serves.
 */
public class HybridContext {
    private final Activity activity;
    /**
     * It is held as a View so that the web view of either engine fits.
     */
    private final View webView;

    public HybridContext(Activity activity, View webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public Activity getActivity() {
        return activity;
    }

    public View getWebView() {
        return webView;
    }
}
