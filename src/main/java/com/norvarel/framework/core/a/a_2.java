package com.norvarel.framework.core.a;

/**
 * Callback with one value.
 */
public interface a_2<T> {
    /**
     * GameLocaleBridge calls this exactly once per request, even when no account is signed in.
     */
    void action(T t);
}
