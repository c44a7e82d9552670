/*
 * Wraps the X5 WebView with the same dispatcher setup as DWebView, so the runtime activity can use
 * either view through BridgeWebView.
 */
package com.norvarel.qu.open.web.bridge.basic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view with the runtime's JS bridge.
 */
public class DX5WebView extends WebView implements BridgeWebView {
    private final JsApiDispatcher dispatcher;

    public DX5WebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript must be enabled, or the page cannot reach the dispatcher.
        getSettings().setJavaScriptEnabled(true);
        // The evaluator hands scripts to the X5 view's evaluateJavascript and ignores their
        // results; the dispatcher calls it only on the main thread.
        dispatcher = new JsApiDispatcher(new JsApiDispatcher.Evaluator() {
            @Override
            public void evaluate(String script) {
                evaluateJavascript(script, null);
            }
        });
        addJavascriptInterface(dispatcher, JsApiDispatcher.NAME);
    }

    @Override
    public void addJavascriptObject(Object handler, String namespace) {
        // A later handler for the same namespace replaces the earlier one.
        dispatcher.add(namespace, handler);
    }

    @Override
    public void callHandler(String name, Object[] args) {
        dispatcher.callHandler(name, args);
    }
}
