package com.norvarel.framework.http.napi.util;

/**
 * Thrown while a response is dispatched to tell that its request was cancelled.
 */
public class CanceledRuntimeException extends RuntimeException {
    /**
     * The message is the only payload, and no cause is kept.
     */
    public CanceledRuntimeException(String message) {
        super(message);
    }
}
