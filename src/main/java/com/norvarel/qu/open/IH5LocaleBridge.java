package com.norvarel.qu.open;

import com.norvarel.compontent.ICpcCommonInterface;
import com.norvarel.framework.core.a.a_2;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.HybridContext;

/**
 * What the H5 APIs ask of the app that hosts the runtime.
 */
public interface IH5LocaleBridge {

    /**
     * Loads url into a board view over the game, hidden.
     */
    boolean createGameBoard(HybridContext context, String url);

    /**
     * These show and hide the board that createGameBoard loaded hidden.
     */
    boolean showGameBoard(HybridContext context);

    boolean hideGameBoard(HybridContext context);

    void setClipboardData(HybridContext context, String content);

    String getClipboardData(HybridContext context);

    /**
     * The answer comes through the callback, not a return value. errorInfo in the answer is set
     * when the call failed.
     */
    void bindPhone(HybridContext context, a_2<ApiResponse.BindPhoneInfo> callback);

    void getWxInfo(HybridContext context, ApiRequest.GetWxInfoItem item, a_2<ApiResponse.WxInfo> callback);

    int getWXcoin();

    boolean isCoinVersion();

    /**
     * {"dp":n} in pixels of this display.
     */
    int dp2px(String json);

    /**
     * JSON of model, manufacturer, os version and device id.
     */
    String getDeviceInfo();

    /**
     * Empty when not allowed.
     */
    String getImsi();

    /**
     * JSON array of the installed packages' names.
     */
    String getInstalledPkg();

    /**
     * JSON of the last known latitude and longitude; empty when there is none.
     */
    String getLocation();

    /**
     * Whether an installed app opens {"url":...}.
     */
    boolean isDeeplinkReachable(String json);

    /**
     * Fires a GET of {"url":...}.
     */
    void asyncGet(String json);

    /**
     * Fetches {"url":...} ahead, so that isPreloadHtml answers true for it once fetched.
     */
    void preloadHtml(String json);

    boolean isPreloadHtml(String json);

    /**
     * The ads calls answer through the callback, with the arguments passed as a JSON string.
     */
    void requestAdsObject(String json, ICpcCommonInterface.Callback callback);

    void invokeAdsMethod(String json, ICpcCommonInterface.Callback callback);

    void loadRewardVideoAd(String json, ICpcCommonInterface.Callback callback);

    String getAdsExt();

    long getClickTime();

    String getCpcSDKVersion();
}
