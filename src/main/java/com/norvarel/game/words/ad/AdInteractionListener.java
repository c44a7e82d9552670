/*
 * Callbacks an ad loader fires when an ad shows, fails, closes or is clicked.
 */
package com.norvarel.game.words.ad;

public interface AdInteractionListener {
    void onAdShow();

    void onAdError(int code);

    void onAdClose(boolean hasReward);

    void onAdBarClick();
}
