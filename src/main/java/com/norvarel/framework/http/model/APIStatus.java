/*
 * Carries the throwable behind a failed request; the message is null when there is no throwable or
 * it has no message.
 */
package com.norvarel.framework.http.model;

/**
 * Why a request failed.
 */
public class APIStatus {
    private final Throwable throwable;

    public APIStatus(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getThrowableMsg() {
        return throwable == null ? null : throwable.getMessage();
    }
}
