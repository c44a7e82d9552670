/*
 * Reports the app's current network type as a short label, read from the connectivity service of
 * the app-wide context.
 */
package com.quaveza.perfmonitor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvarel.framework.core.common.App;

public class RuntimeUtil {

    /**
     * "wifi", "mobile", "other" for another kind of connection, or "none".
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network that is not yet connected all return
        // "none" before the type is examined.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            // Any type besides wifi and mobile, such as ethernet, lands here.
            default:
                return "other";
        }
    }
}
