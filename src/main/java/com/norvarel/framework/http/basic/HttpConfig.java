package com.norvarel.framework.http.basic;

/**
 * Shared HTTP settings: the user agent prefix and whether Cookie headers are kept.
 */
public class HttpConfig {

    private static final HttpConfig instance = new HttpConfig();

    public String userAgent;

    /**
     * Cookie headers are not kept unless this is set to true.
     */
    public boolean cookieEnabled = false;

    public static HttpConfig getInstance() {
        return instance;
    }
}
