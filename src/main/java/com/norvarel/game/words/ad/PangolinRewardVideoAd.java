/*
 * Loads one reward video for a code ID and shows it as soon as it arrives, turning the SDK's
 * callbacks into AdInteractionListener calls. loadAd needs an Activity context and a non-null
 * param. The load listener reports errors; on success it attaches show, click, close, error and
 * reward-verify handlers and then starts playback. Reward verification is kept in a static flag
 * between the verify callback and the close callback, which reports it.
 */
package com.norvarel.game.words.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norvarel.framework.ui.util.MessageUtil;
import com.ttshell.sdk.api.TTObAppDownloadListener;
import com.ttshell.sdk.api.TTObNative;
import com.ttshell.sdk.api.TTRewardVideoOb;
import com.ttshell.sdk.api.config.TTObConstant;
import com.ttshell.sdk.api.model.TTObSlot;

public class PangolinRewardVideoAd implements PangolinAdLoader {

    /**
     * Uses PangolinAdManager's class name, so these log lines share that class's tag.
     */
    private static final String TAG = PangolinAdManager.class.getSimpleName();


    /**
     * Static, so all instances share it. It is reset to false when a video loads and set by
     * onRewardVerify. For example, verify(true) followed by close reports onAdClose(true), while a
     * close with no verify callback reports false.
     */
    private static boolean rewardVerified = false;


    public PangolinRewardVideoAd() {
    }

    @Override
    public void loadAd(Context context, PangolinAdParam param, AdInteractionListener listener) {
        if (param != null && context instanceof Activity) {
            loadRewardVideo((Activity) context, param, 1, listener);
        }
    }

    private void loadRewardVideo(Activity activity, PangolinAdParam param, int orientation, AdInteractionListener listener) {
        // The image size of 1080 by 1920 and the orientation argument go straight into the slot,
        // along with the request's code ID.
        TTObSlot rewardAdSlot = new TTObSlot.Builder()
                .setCodeId(param.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();


        // As with banners, manager is non-null only because PangolinAdManager.loadAd checks
        // initialized first.
        PangolinAdManager.getManager().createObNative(activity).loadRewardVideoOb(rewardAdSlot, new TTObNative.RewardVideoObListener() {
            @Override
            public void onError(int code, String message) {
                // Shows the SDK's message to the user as well as passing the code on.
                MessageUtil.showMessage(message);
                if (listener != null) {
                    listener.onAdError(code);
                }
            }

            @Override
            public void onRewardVideoCached() {
                // Only logged; playback starts from the load callback, not from this one.
                Log.d(TAG, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoObLoad(TTRewardVideoOb rewardVideoOb) {
                // Cleared on each load so that a reward from an earlier video is not reported for
                // this one.
                rewardVerified = false;
                rewardVideoOb.setRewardObInteractionListener(new TTRewardVideoOb.RewardObInteractionListener() {
                    @Override
                    public void onObShow() {
                        Log.d(TAG, "rewardVideoOb show");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onObVideoBarClick() {
                        Log.d(TAG, "rewardVideoOb bar click");
                        if (listener != null) {
                            listener.onAdBarClick();
                        }
                    }

                    @Override
                    public void onObClose() {
                        Log.d(TAG, "rewardVideoOb close");
                        if (listener != null) {
                            listener.onAdClose(rewardVerified);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "rewardVideoOb complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.d(TAG, "rewardVideoOb error");
                        if (listener != null) {
                            // Playback errors carry no SDK code here, so the listener always gets
                            // 1.
                            listener.onAdError(1);
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        rewardVerified = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "rewardVideoOb has onSkippedVideo");
                    }

                });
                // Download callbacks are registered with empty bodies, so download events are
                // ignored.
                rewardVideoOb.setDownloadListener(new TTObAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // Shown right after the handlers are set, under the custom scene with the label
                // scenes_video.
                rewardVideoOb.showRewardVideoOb(activity, TTObConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_video");
            }
        });
    }
}
