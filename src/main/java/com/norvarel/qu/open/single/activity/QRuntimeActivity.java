/*
 * Builds the runtime screen from a subclass layout and binds the web view and the overlay views by
 * fixed ids. It then gives one HybridContext to every API handler before the page loads. The
 * public view methods take a page argument that most of them ignore, and they toggle visibility;
 * configMiniGame applies several of them from one JSON object. As AdHost, the activity gives ad
 * code the container and a listener that forwards ad events to page functions.
 */
package com.norvarel.qu.open.single.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.game.words.R;
import com.norvarel.game.words.ad.AdHost;
import com.norvarel.game.words.ad.AdInteractionListener;
import com.norvarel.game.words.ad.PangolinAdApi;
import com.norvarel.qu.open.api.BindPhoneApi;
import com.norvarel.qu.open.api.ClipboardApi;
import com.norvarel.qu.open.api.CpcApi;
import com.norvarel.qu.open.api.GameApi;
import com.norvarel.qu.open.api.GetWxInfoApi;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.qu.open.web.bridge.basic.BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The H5 runtime: opens the page URL of the starting intent in its web view, registers the API
 * handlers, and holds the views over the game that GameApi works on and the ad container.
 */
public abstract class QRuntimeActivity extends Activity implements AdHost {
    private BridgeWebView webView;
    private ViewGroup adContainer;
    private View loadingView;
    private View gameMenu;
    private View gameGiftMenu;
    private TextView descriptionView;

    /**
     * Each subclass layout must contain every q_ id looked up in onCreate, and the view at
     * q_web_view must implement BridgeWebView.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        webView = findViewById(R.id.q_web_view);
        loadingView = findViewById(R.id.q_loading_view);
        gameMenu = findViewById(R.id.q_game_menu);
        gameGiftMenu = findViewById(R.id.q_game_gift_menu);
        descriptionView = findViewById(R.id.q_description);
        adContainer = findViewById(R.id.q_ad_container);

        // One context is shared by all handlers. The cast is needed because BridgeWebView is an
        // interface while the constructor takes a View.
        HybridContext context = new HybridContext(this, (View) webView);
        // Each namespace becomes the prefix the page calls with, as in "game.showGameMenu";
        // registering the same namespace twice keeps only the later handler.
        register("game", new GameApi(), context);
        register("clipboard", new ClipboardApi(), context);
        register("bindPhone", new BindPhoneApi(), context);
        register("wxInfo", new GetWxInfoApi(), context);
        register("cpc", new CpcApi(), context);
        register("ad", new PangolinAdApi(), context);

        // The page URL comes from the intent's data; without it the web view loads nothing.
        String url = getIntent().getDataString();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void register(String namespace, AbstractApiHandler handler, HybridContext context) {
        handler.setHybridContext(context);
        webView.addJavascriptObject(handler, namespace);
    }

    /**
     * A JSONObject is used as it is; anything else is parsed from its string form. An unparsable
     * argument, including null (which becomes "null"), yields null.
     */
    private static JSONObject toJson(Object arg) {
        if (arg instanceof JSONObject) {
            return (JSONObject) arg;
        }
        try {
            return new JSONObject(String.valueOf(arg));
        } catch (JSONException e) {
            return null;
        }
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies {"hideLoadingView":bool, "showGameMenu":bool, "showGameGiftMenu":bool,
     * "description":text}; absent keys leave their view as it is.
     */
    public void configMiniGame(Object arg) {
        JSONObject config = toJson(arg);
        if (config == null) {
            return;
        }
        // optBoolean is false when the key is absent or false, so only a true value hides the
        // loading view, and false never shows it again.
        if (config.optBoolean("hideLoadingView")) {
            hideLoadingView(arg);
        }
        // Example: {"hideLoadingView":true,"description":"Level 2"} hides the loading view and
        // shows "Level 2", leaving both menus as they were.
        if (config.has("showGameMenu")) {
            show(gameMenu, config.optBoolean("showGameMenu"));
        }
        if (config.has("showGameGiftMenu")) {
            show(gameGiftMenu, config.optBoolean("showGameGiftMenu"));
        }
        if (config.has("description")) {
            // Passes the string rather than the JSON, so setDescription shows it word for word
            // instead of looking for a nested key.
            setDescription(config.optString("description"));
        }
    }

    public void hideLoadingView(Object arg) {
        show(loadingView, false);
    }

    /**
     * Reads the current visibility, so a view that is GONE or INVISIBLE both count as not shown.
     */
    public boolean isShowGameGiftMenu(Object arg) {
        return gameGiftMenu.getVisibility() == View.VISIBLE;
    }

    public void showGameGiftMenu(Object arg) {
        show(gameGiftMenu, true);
    }

    public void hideGameGiftMenu(Object arg) {
        show(gameGiftMenu, false);
    }

    public void showGameMenu(Object arg) {
        show(gameMenu, true);
    }

    public void hideGameMenu(Object arg) {
        show(gameMenu, false);
    }

    /**
     * Shows the text given, or the "description" of a JSON argument.
     */
    public void setDescription(Object arg) {
        JSONObject json = arg instanceof JSONObject ? (JSONObject) arg : null;
        // Any argument that is not a JSONObject is shown through String.valueOf, so a null
        // argument displays "null". The view is made visible in both cases.
        descriptionView.setText(json != null ? json.optString("description") : String.valueOf(arg));
        show(descriptionView, true);
    }

    public void restartMiniGame(Object arg) {
        // Reloading reruns the page, while the handlers stay registered in the web view's
        // dispatcher.
        webView.reload();
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    /**
     * Passes each ad event to the page: window.onAdShow(), onAdError(code), onAdClose(hasReward),
     * onAdBarClick().
     */
    @Override
    public AdInteractionListener getAdInteractionListener() {
        // Builds a new listener on each call; every instance forwards to the same web view.
        return new AdInteractionListener() {
            @Override
            public void onAdShow() {
                webView.callHandler("onAdShow", new Object[0]);
            }

            @Override
            public void onAdError(int code) {
                webView.callHandler("onAdError", new Object[]{code});
            }

            @Override
            public void onAdClose(boolean hasReward) {
                webView.callHandler("onAdClose", new Object[]{hasReward});
            }

            @Override
            public void onAdBarClick() {
                webView.callHandler("onAdBarClick", new Object[0]);
            }
        };
    }
}
