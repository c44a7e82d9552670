package com.norvarel.qu.open.web.bridge.basic;

/**
 * What the runtime asks of its web view, whichever engine draws it.
 */
public interface BridgeWebView {
    void addJavascriptObject(Object handler, String namespace);

    /**
     * Runs window.name(args...) in the page; null args give window.name().
     */
    void callHandler(String name, Object[] args);

    void loadUrl(String url);

    void reload();
}
