/*
 * Loads and shows an express banner inside one container. For an Activity context, loadAd removes
 * any banner already shown and requests one ad for the given code ID. When the ad loads, it binds
 * interaction, download and dislike callbacks and then renders it; only a successful render
 * attaches the view, at the bottom center of the container. bannerView is the one view this loader
 * has attached, and every removal path first checks that it still has a parent, so repeated loads
 * or errors replace banners rather than stack them.
 */
package com.norvarel.game.words.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvarel.platform.log.Logger;
import com.ttshell.sdk.api.TTNativeExpressOb;
import com.ttshell.sdk.api.TTObAppDownloadListener;
import com.ttshell.sdk.api.TTObDislike;
import com.ttshell.sdk.api.TTObNative;
import com.ttshell.sdk.api.model.FilterWordOb;
import com.ttshell.sdk.api.model.TTObSlot;

import java.util.List;

public class PangolinBannerAd implements PangolinAdLoader {
    private ViewGroup container;
    /**
     * Makes the in-progress download message log only once per loader. Because PangolinAdManager
     * keeps one loader per container, that is once per container.
     */
    private boolean downloadHintShown = false;
    /**
     * Set just before render so the render callbacks can log the elapsed milliseconds.
     */
    private long renderStartTime = 0;
    private View bannerView;
    /**
     * Shared by every banner this loader adds: wrap-content size, aligned to the parent's bottom
     * and centered horizontally. These rules take effect when the container is a RelativeLayout.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public PangolinBannerAd(ViewGroup container) {
        this.container = container;
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }


    @Override
    public void loadAd(Context context, PangolinAdParam param, AdInteractionListener listener) {
        // Null params and non-Activity contexts are ignored, because the SDK native loader is
        // created from an Activity. The listener argument is not passed on.
        if (param != null && context instanceof Activity) {
            loadBanner((Activity) context, container, param.getCodeId(), 350f, 0);
        }
    }


    private void loadBanner(Activity activity, ViewGroup container, String codeId, float adWidth, float adHeight) {
        // Removes the previous banner before asking for a new one, so a failed or empty request
        // leaves the container without a banner.
        if (bannerView != null && bannerView.getParent() != null) {
            container.removeView(bannerView);
        }
        TTObSlot slot = new TTObSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setObCount(1)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .setImageAcceptedSize(640, 200)
                .build();
        // getManager is non-null here only because PangolinAdManager.loadAd checks initialized
        // before it reaches this loader.
        PangolinAdManager.getManager().createObNative(activity).loadBannerExpressOb(slot, new TTObNative.NativeExpressObListener() {
            @Override
            public void onError(int code, String message) {
                Logger.debug("load error : " + code + ", " + message);
                if (bannerView != null && bannerView.getParent() != null) {
                    container.removeView(bannerView);
                }
            }

            @Override
            public void onNativeExpressObLoad(List<TTNativeExpressOb> obList) {
                // An empty result leaves the container as it was cleared above, and no listener is
                // called.
                if (obList == null || obList.size() == 0) {
                    return;
                }
                // Only the first ad is used, which matches the slot's count of 1.
                TTNativeExpressOb ad = obList.get(0);
                // Callbacks are bound before render so that onRenderSuccess is in place when
                // rendering finishes.
                bindInteraction(activity, ad);
                renderStartTime = System.currentTimeMillis();
                ad.render();
            }
        });
    }


    private void bindInteraction(Activity activity, TTNativeExpressOb ad) {
        ad.setExpressInteractionListener(new TTNativeExpressOb.ExpressObInteractionListener() {
            @Override
            public void onObClicked(View view, int type) {
                Logger.debug("广告被点击");
            }

            @Override
            public void onObShow(View view, int type) {
                Logger.debug("广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - renderStartTime));
                Logger.debug(msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - renderStartTime));
                Logger.debug("渲染成功");
                // Drops whatever banner is attached before adding the new view, so two renders in
                // a row still leave a single banner.
                if (bannerView != null && bannerView.getParent() != null) {
                    container.removeView(bannerView);
                }
                bannerView = view;
                container.addView(bannerView, layoutParams);
            }
        });

        // Passed false, so the SDK's dislike callback is used rather than PangolinDislikeDialog.
        bindDislike(activity, ad, false);
        // Download callbacks are attached only for interaction type 4, and they only log progress
        // messages.
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTObAppDownloadListener() {
                @Override
                public void onIdle() {
                    Logger.debug("点击开始下载");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // Once the flag is set, later progress callbacks skip logging.
                    if (!downloadHintShown) {
                        downloadHintShown = true;
                        Logger.debug("下载中，点击暂停");
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.debug("下载暂停，点击继续");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.debug("下载失败，点击重新下载");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Logger.debug("安装完成，点击图片打开");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Logger.debug("点击安装");
                }
            });
        }
    }

    /**
     * With customStyle true, builds a PangolinDislikeDialog from the ad's filter words, or nothing
     * if there are none; otherwise it registers an SDK dislike callback. In both branches,
     * choosing a reason removes the attached banner, while cancelling only logs.
     */
    private void bindDislike(Activity activity, TTNativeExpressOb ad, boolean customStyle) {
        if (customStyle) {
            List<FilterWordOb> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            PangolinDislikeDialog dialog = new PangolinDislikeDialog(activity, words);
            dialog.setListener(new PangolinDislikeDialog.OnFilterWordSelectedListener() {
                @Override
                public void onFilterWordSelected(FilterWordOb filterWordOb) {
                    Logger.debug("点击 " + filterWordOb.getName());
                    if (bannerView != null && bannerView.getParent() != null) {
                        container.removeView(bannerView);
                    }
                }
            });
            ad.setDislikeDialog(dialog);
        } else {
            ad.setDislikeCallback(activity, new TTObDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    Logger.debug("点击 " + value);
                    if (bannerView != null && bannerView.getParent() != null) {
                        container.removeView(bannerView);
                    }
                }

                @Override
                public void onCancel() {
                    Logger.debug("点击取消 ");
                }
            });
        }
    }
}
