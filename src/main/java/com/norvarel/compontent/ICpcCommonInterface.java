package com.norvarel.compontent;

/**
 * How the CPC ad SDK answers the app.
 */
public interface ICpcCommonInterface {

    interface Callback {
        /**
         * GameLocaleBridge hands this callback straight to CpcAdSdk, which answers through it.
         */
        void onSyncResult(String result);
    }
}
