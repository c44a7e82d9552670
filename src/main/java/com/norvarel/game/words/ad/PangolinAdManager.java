/*
 * Holds the process-wide ad SDK manager and dispatches load requests. init reads the app id and
 * name from manifest metadata; when the id is non-zero, it builds the SDK config and starts the
 * SDK. loadAd then picks a loader from the request's numeric type and forwards the request to it.
 * The initialized flag is set only after a manager is created, and it gates loadAd, so init must
 * succeed before any ad is requested.
 */
package com.norvarel.game.words.ad;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.norvarel.game.common.utils.MetaDataUtil;
import com.norvarel.game.words.R;
import com.ttshell.sdk.api.config.TTObConfig;
import com.ttshell.sdk.api.config.TTObManager;
import com.ttshell.sdk.api.config.TTObSdk;

public class PangolinAdManager {
    private static final String TAG = PangolinAdManager.class.getSimpleName();
    private static TTObManager manager;
    /**
     * Becomes true only inside createManager, so a true value also means manager is non-null.
     */
    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static TTObManager getManager() {
        return manager;
    }


    public static void init(Context context) {
        int appId = 0;
        // A repeat call after a success does nothing. After a zero id nothing is set, so a later
        // call tries again.
        if (!initialized) {
            appId = MetaDataUtil.getMetaDataInt(context, "openadsdk_app_id");
            String appName = MetaDataUtil.getMetaData(context, "openadsdk_app_name");
            Log.d(TAG, "--openadsdk_app_id--" + appId + "\n--openadsdk_app_name--" + appName);
            // A zero id leaves the SDK uninitialized and makes every loadAd call a no-op.
            if (appId != 0) {
                manager = createManager(context, appId + "", appName);
            }
        }
    }

    private static TTObManager createManager(Context context, String appId, String appName) {
        TTObConfig customObConfig = new TTObConfig.Builder()
                .appId(appId)
                .useTextureView(false)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 5, 3)
                .supportMultiProcess(false)
                .asyncInit(true)
                .build();

        TTObManager manager = TTObSdk.init(context, customObConfig);
        initialized = true;
        return manager;
    }


    public static void loadAd(
            Context context,
            PangolinAdParam param,
            ViewGroup container,
            AdInteractionListener listener
    ) {
        // Requests made before init, or whose type maps to no enum value, return without calling
        // the listener.
        if (initialized) {
            PangolinAdLoader loader = null;
            PangolinAdConstants.PangolinAdType adType = PangolinAdConstants.PangolinAdType.getPangolinAdType(param.getType());
            if (adType != null) {
                switch (adType) {
                    case AD_BANNER: {
                        // One loader per container, kept on the container, so a reload replaces that
                        // container's banner.
                        PangolinBannerAd bannerAd = (PangolinBannerAd) container.getTag(R.id.pangolin_banner_loader);
                        if (bannerAd == null) {
                            bannerAd = new PangolinBannerAd(container);
                            container.setTag(R.id.pangolin_banner_loader, bannerAd);
                        }
                        loader = bannerAd;
                        break;
                    }
                    // Each reward request gets a fresh loader, unlike banners, which reuse the
                    // container's loader.
                    case AD_ENCOURAGE_VIDEO:
                        loader = new PangolinRewardVideoAd();
                        break;
                }
                loader.loadAd(context, param, listener);
            }
        }
    }
}
