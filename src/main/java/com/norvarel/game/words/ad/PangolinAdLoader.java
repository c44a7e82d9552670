/*
 * One way to request and show an ad of a given kind.
 */
package com.norvarel.game.words.ad;

import android.content.Context;

public interface PangolinAdLoader {
    void loadAd(Context context, PangolinAdParam param, AdInteractionListener listener);
}
