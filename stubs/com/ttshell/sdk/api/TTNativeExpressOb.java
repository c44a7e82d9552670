// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package com.ttshell.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ttshell.sdk.api.model.FilterWordOb;
import com.ttshell.sdk.api.model.TTObSlot;

import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the TT ad SDK, an ad service that cannot be had here: called members only. One express
 * banner whose render() reports success with a plain view; the view's tag is this ad.
 */
public class TTNativeExpressOb {
    private final Context context;
    private ExpressObInteractionListener listener;
    private TTObDislike.DislikeInteractionCallback dislikeCallback;

    public TTNativeExpressOb(Context context, TTObSlot slot) {
        this.context = context;
    }

    public interface ExpressObInteractionListener {
        void onObClicked(View view, int type);

        void onObShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressObInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setTag(this);
        listener.onRenderSuccess(view, 350, 50);
        listener.onObShow(view, getInteractionType());
    }

    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTObAppDownloadListener listener) {
    }

    public List<FilterWordOb> getFilterWords() {
        return Collections.emptyList();
    }

    public void setDislikeDialog(TTObDislikeDialogAbstract dialog) {
    }

    public void setDislikeCallback(Activity activity, TTObDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /**
     * What the SDK's dislike menu does when the user picks a reason.
     */
    public void selectDislike(int position, String value) {
        if (dislikeCallback != null) {
            dislikeCallback.onSelected(position, value);
        }
    }
}
