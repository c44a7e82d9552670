// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package com.ttshell.sdk.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * STAND-IN for the TT ad SDK, an ad service that cannot be had here: called members only. A Dialog
 * that shows getLayoutId().
 */
public abstract class TTObDislikeDialogAbstract extends Dialog {

    public TTObDislikeDialogAbstract(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    public abstract int[] getTTDislikeListViewIds();

    public abstract ViewGroup.LayoutParams getLayoutParams();
}
