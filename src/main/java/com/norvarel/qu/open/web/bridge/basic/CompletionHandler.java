package com.norvarel.qu.open.web.bridge.basic;

/**
 * Sends an API call's answer back to the page.
 */
public interface CompletionHandler<T> {
    /**
     * complete() calls the page's callback with no argument. complete(value) passes value as its
     * one argument.
     */
    void complete();

    void complete(T value);
}
