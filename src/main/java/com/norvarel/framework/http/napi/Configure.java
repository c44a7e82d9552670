/*
 * Gives connect and read timeouts in milliseconds.
 */
package com.norvarel.framework.http.napi;

/**
 * Per-request settings that the engine applies.
 */
public interface Configure {

    long connectTimeoutMillis();

    long readTimeoutMillis();

    /**
     * Gives 15000 for both timeouts, which is 15 seconds.
     */
    class CommonConfigure implements Configure {
        @Override
        public long connectTimeoutMillis() {
            return 15000;
        }

        @Override
        public long readTimeoutMillis() {
            return 15000;
        }
    }
}
