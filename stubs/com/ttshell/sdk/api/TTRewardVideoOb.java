// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package com.ttshell.sdk.api;

import android.app.Activity;

import com.ttshell.sdk.api.config.TTObConstant;

/**
 * STAND-IN for the TT ad SDK, an ad service that cannot be had here: called members only. A video
 * that shows and closes at once, verifying a reward only when a test has asked for one.
 */
public class TTRewardVideoOb {
    private final boolean rewardVerified;
    private RewardObInteractionListener listener;

    public TTRewardVideoOb(boolean rewardVerified) {
        this.rewardVerified = rewardVerified;
    }

    public interface RewardObInteractionListener {
        void onObShow();

        void onObVideoBarClick();

        void onObClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardObInteractionListener(RewardObInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTObAppDownloadListener listener) {
    }

    public void showRewardVideoOb(Activity activity, TTObConstant.RitScenes scenes, String scenesName) {
        listener.onObShow();
        listener.onVideoComplete();
        listener.onRewardVerify(rewardVerified, rewardVerified ? 1 : 0, "");
        listener.onObClose();
    }
}
