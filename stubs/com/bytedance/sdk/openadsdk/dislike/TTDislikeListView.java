// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package com.bytedance.sdk.openadsdk.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * STAND-IN for the TT ad SDK, an ad service that cannot be had here: called members only. The SDK's
 * list of dislike reasons: a ListView.
 */
public class TTDislikeListView extends ListView {
    public TTDislikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
