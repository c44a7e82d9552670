/*
 * Wraps the system WebView so the runtime can register API handlers and call page functions
 * through one JsApiDispatcher, which the page reaches under JsApiDispatcher.NAME.
 */
package com.norvarel.qu.open.web.bridge.basic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The system web view with the runtime's JS bridge.
 */
public class DWebView extends WebView implements BridgeWebView {
    private final JsApiDispatcher dispatcher;

    public DWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript must be enabled, or the page cannot reach the dispatcher at all.
        getSettings().setJavaScriptEnabled(true);
        // The evaluator runs each script through evaluateJavascript and discards the result; the
        // dispatcher calls it only on the main thread.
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
