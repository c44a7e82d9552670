/*
 * Bridges web-page calls to native ads. loadPanolinAd parses the JSON argument into a
 * PangolinAdParam and, when the hosting activity implements AdHost, posts showAd to the UI thread;
 * showAd hands the host's container and listener to PangolinAdManager.loadAd. hidePanolinAd
 * empties the host's container on the UI thread. Both methods complete the web callback straight
 * away, whether or not anything was shown or an exception was caught.
 */
package com.norvarel.game.words.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.qu.open.web.bridge.basic.CompletionHandler;

import org.json.JSONObject;

public class PangolinAdApi extends AbstractApiHandler {

    @JavascriptApi
    public void loadPanolinAd(Object jsonParams, CompletionHandler completionHandler) {
        if (jsonParams != null) {
            try {
                // Any argument that is not a JSONObject throws here; the catch below logs it and
                // the handler still completes.
                JSONObject jsonObject = (JSONObject) jsonParams;
                PangolinAdParam param = new Gson().fromJson(jsonObject.toString(), PangolinAdParam.class);
                if (param != null) {
                    Activity activity = getHybridContext().getActivity();
                    // Hosts that don't implement AdHost are skipped silently, because the
                    // container and the listener come from them.
                    if (activity instanceof AdHost) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAd(activity, param, (AdHost) activity);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached on every path, including null input and caught exceptions, so it says nothing
        // about whether an ad appears.
        completionHandler.complete();
    }

    @JavascriptApi
    public void hidePanolinAd(Object jsonParams, CompletionHandler handler) {
        try {
            Activity activity = getHybridContext().getActivity();
            if (activity instanceof AdHost) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup adContainer = ((AdHost) activity).getAdContainer();
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.complete();
    }

    public static void showAd(Context context, PangolinAdParam param, AdHost activity) {
        if (activity != null) {
            PangolinAdManager.loadAd(
                    context,
                    param,
                    activity.getAdContainer(),
                    activity.getAdInteractionListener()
            );
        }
    }
}
