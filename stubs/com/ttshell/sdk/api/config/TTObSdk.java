// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package com.ttshell.sdk.api.config;

import android.content.Context;

/**
 * STAND-IN for the TT ad SDK, an ad service that cannot be had here: called members only. Loads
 * answer at once on the calling thread; errors and reward verification only when a test asks.
 */
public class TTObSdk {
    static volatile int nextErrorCode;
    static volatile String nextErrorMessage;
    static volatile boolean rewardVerified;

    public static TTObManager init(Context context, TTObConfig config) {
        return new TTObManager();
    }

    /**
     * The error a test asked for, once; 0 for none.
     */
    static int takeErrorCode() {
        int code = nextErrorCode;
        nextErrorCode = 0;
        return code;
    }

    /**
     * For tests: the next load answers this error.
     */
    public static void failNextLoad(int code, String message) {
        nextErrorCode = code;
        nextErrorMessage = message;
    }

    /**
     * For tests: whether reward videos verify a reward before they close.
     */
    public static void verifyRewards(boolean verified) {
        rewardVerified = verified;
    }
}
