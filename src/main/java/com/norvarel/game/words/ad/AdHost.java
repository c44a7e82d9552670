/*
 * Lets an activity supply the view group and the listener that ads use.
 */
package com.norvarel.game.words.ad;

import android.view.ViewGroup;

public interface AdHost {
    ViewGroup getAdContainer();
    AdInteractionListener getAdInteractionListener();
}
