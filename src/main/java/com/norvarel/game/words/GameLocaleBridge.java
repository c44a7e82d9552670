/*
 * Answers the H5 runtime's native requests: a hidden full-screen WebView game board in the
 * activity's content view, clipboard text, account fields, device and location details as JSON
 * text, and HTTP GETs whose preloaded urls are remembered. Page arguments arrive as JSON text,
 * which parse turns into a JSONObject, with an empty one as the fallback, so bad input reads as
 * missing fields. Ad calls are passed straight to CpcAdSdk with the caller's callback. The board
 * is found by its view tag instead of being kept in a field, so each call looks in the activity
 * given with it.
 */
package com.norvarel.game.words;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvarel.compontent.ICpcCommonInterface;
import com.norvarel.framework.core.a.a_2;
import com.norvarel.framework.core.utils.DeviceInfo;
import com.norvarel.framework.http.napi.BaseHttpEngine;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.HybridContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import account.sdk.AccountService;
import cpc.sdk.CpcAdSdk;

/**
 * The app's side of the H5 runtime, handed to QApp at start.
 */
public class GameLocaleBridge implements IH5LocaleBridge {
    private static final String TAG = "GameLocaleBridge";
    /**
     * View tag that marks the board, so it can be found again in whichever activity's content view
     * it was added to.
     */
    private static final String BOARD = "q_game_board";

    private final Context context;
    /**
     * A concurrent set lets the HTTP result callback add urls while isPreloadHtml reads from
     * whatever thread the runtime calls on.
     */
    private final Set<String> preloaded = ConcurrentHashMap.newKeySet();

    public GameLocaleBridge(Context context) {
        this.context = context;
    }

    private static View findBoard(HybridContext context) {
        // Searches the whole tree under android.R.id.content and gives null when no board was
        // created in this activity.
        return context.getActivity().findViewById(android.R.id.content).findViewWithTag(BOARD);
    }

    @Override
    public boolean createGameBoard(HybridContext context, String url) {
        Activity activity = context.getActivity();
        // The cast relies on every view with the board tag being a WebView.
        WebView board = (WebView) findBoard(context);
        // Reuses an existing board, so a second create loads the new url into the same WebView
        // instead of stacking another.
        if (board == null) {
            board = new WebView(activity);
            board.setTag(BOARD);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(board,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The board starts hidden even when it is reused while visible; showGameBoard must follow
        // to display it.
        board.setVisibility(View.GONE);
        board.loadUrl(url);
        return true;
    }

    @Override
    public boolean showGameBoard(HybridContext context) {
        return setBoardVisibility(context, View.VISIBLE);
    }

    @Override
    public boolean hideGameBoard(HybridContext context) {
        return setBoardVisibility(context, View.GONE);
    }

    private static boolean setBoardVisibility(HybridContext context, int visibility) {
        View board = findBoard(context);
        // Gives false when this activity has no board, for example show before create.
        if (board == null) {
            return false;
        }
        board.setVisibility(visibility);
        return true;
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void setClipboardData(HybridContext hybridContext, String content) {
        // Replaces the primary clip with plain text under the label h5.
        clipboard().setPrimaryClip(ClipData.newPlainText("h5", content));
    }

    @Override
    public String getClipboardData(HybridContext hybridContext) {
        ClipData clip = clipboard().getPrimaryClip();
        // Reads only the first item's text; an empty clipboard or a non-text item gives null.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        return text == null ? null : text.toString();
    }

    /**
     * The error every account call reports when no account is signed in.
     */
    private static ApiResponse.ErrorInfo notSignedIn() {
        return new ApiResponse.ErrorInfo(AccountService.NOT_SIGNED_IN, AccountService.NOT_SIGNED_IN_MSG);
    }

    @Override
    public void bindPhone(HybridContext hybridContext, a_2<ApiResponse.BindPhoneInfo> callback) {
        // The current account is read once per call, and the callback is called right away with
        // either the phone or the error set.
        AccountService.Account account = AccountService.current();
        ApiResponse.BindPhoneInfo info = new ApiResponse.BindPhoneInfo();
        if (account == null) {
            info.errorInfo = notSignedIn();
        } else {
            info.phone = account.phone;
        }
        callback.action(info);
    }

    @Override
    public void getWxInfo(HybridContext hybridContext, ApiRequest.GetWxInfoItem item, a_2<ApiResponse.WxInfo> callback) {
        // Same pattern as bindPhone: one account read, then a synchronous callback carrying either
        // the WeChat fields or the error.
        AccountService.Account account = AccountService.current();
        ApiResponse.WxInfo info = new ApiResponse.WxInfo();
        if (account == null) {
            info.errorInfo = notSignedIn();
        } else {
            info.openId = account.wxOpenId;
            info.nickname = account.wxNickname;
        }
        callback.action(info);
    }

    @Override
    public int getWXcoin() {
        AccountService.Account account = AccountService.current();
        // Gives 0 when signed out, so callers can't tell a signed-out user from one with no coins.
        return account == null ? 0 : account.wxCoin;
    }

    @Override
    public boolean isCoinVersion() {
        // True exactly when an account is signed in.
        return AccountService.current() != null;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON gives an empty object, so the opt lookups return their defaults.
            return new JSONObject();
        }
    }

    @Override
    public int dp2px(String json) {
        // A missing or bad dp gives 0; for example, {"dp":10} at density 2.75 gives 27.5, which
        // rounds to 28.
        return Math.round((float) parse(json).optDouble("dp", 0) * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            // A null value, such as a null device id, leaves its key out; a JSONException here
            // leaves the object as it is and still returns its text.
            info.put("model", DeviceInfo.getModel())
                    .put("manufacturer", DeviceInfo.getManufacturer())
                    .put("osVersion", Build.VERSION.RELEASE)
                    .put("deviceId", DeviceInfo.getDeviceId(context));
        } catch (JSONException ignored) {
        }
        return info.toString();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public String getImsi() {
        try {
            // getSubscriberId needs a permission the app may not hold; a SecurityException gives
            // an empty string, as does a null id.
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    @Override
    public String getInstalledPkg() {
        JSONArray names = new JSONArray();
        // Flag 0 asks only for basic package info; the list holds only the packages the system
        // lets this app see.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.put(info.packageName);
        }
        // Answers a JSON array of package names, for example ["com.example.a","com.example.b"].
        return names.toString();
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Tries only enabled providers, in the order the system lists them; the first cached
            // fix wins, and no fresh fix is requested.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new JSONObject().put("latitude", location.getLatitude())
                            .put("longitude", location.getLongitude()).toString();
                }
            }
        } catch (SecurityException | JSONException ignored) {
        }
        // Empty when permission is denied, when no provider has a cached fix, or when building the
        // JSON fails.
        return "";
    }

    @Override
    public boolean isDeeplinkReachable(String json) {
        // True when some installed activity accepts ACTION_VIEW for the url; nothing is started,
        // and a missing url is parsed as an empty string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parse(json).optString("url")));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * GETs the url through the napi engine; preloaded urls are remembered once fetched with a 2xx answer.
     */
    private void get(final String url, final boolean preload) {
        // Sends with the engine's default settings and no headers or params; dispatchResponse
        // reads the whole body as text off the main thread, and the outcome callbacks follow on
        // the main thread.
        BaseHttpEngine.getInstance().executeAsyncDefault(Method.Get, url, null, null, new HttpRequestHandler<String>() {
            @Override
            public String dispatchResponse(HttpRequest request, HttpResponse response) {
                return response.getBody();
            }

            @Override
            public void onSuccess(HttpRequest request, int statusCode, String response) {
                // Only a preload answered with a 2xx status is remembered; a 304 or 404 that
                // reaches onSuccess leaves the url out, so isPreloadHtml stays false.
                if (preload && statusCode >= 200 && statusCode < 300) {
                    preloaded.add(url);
                }
            }

            @Override
            public void onFailed(HttpRequest request, String description, Throwable error) {
                // A failure is only logged; the page is not told, and a preload url stays
                // unmarked.
                Logger.error(TAG, "GET " + url + " failed: " + description);
            }

            // A cancelled fetch is dropped without notice.
            @Override
            public void onCancel(HttpRequest request) {
            }
        });
    }

    /**
     * The page gets no body back; a missing url arrives as an empty string.
     */
    @Override
    public void asyncGet(String json) {
        get(parse(json).optString("url"), false);
    }

    /**
     * isPreloadHtml turns true only after the answer arrives, so a check made right away can still
     * give false.
     */
    @Override
    public void preloadHtml(String json) {
        get(parse(json).optString("url"), true);
    }

    @Override
    public boolean isPreloadHtml(String json) {
        // Matches the exact string passed to preloadHtml, so a url differing only by case or a
        // trailing slash is not found.
        return preloaded.contains(parse(json).optString("url"));
    }

    @Override
    public void requestAdsObject(String json, ICpcCommonInterface.Callback callback) {
        // Passes the page's JSON and callback to the ad SDK unchanged, like the two ad calls
        // below.
        CpcAdSdk.requestAdsObject(json, callback);
    }

    @Override
    public void invokeAdsMethod(String json, ICpcCommonInterface.Callback callback) {
        CpcAdSdk.invokeAdsMethod(json, callback);
    }

    @Override
    public void loadRewardVideoAd(String json, ICpcCommonInterface.Callback callback) {
        CpcAdSdk.loadRewardVideoAd(json, callback);
    }

    @Override
    public String getAdsExt() {
        return CpcAdSdk.getAdsExt();
    }

    @Override
    public long getClickTime() {
        return CpcAdSdk.getClickTime();
    }

    @Override
    public String getCpcSDKVersion() {
        return CpcAdSdk.VERSION;
    }
}
