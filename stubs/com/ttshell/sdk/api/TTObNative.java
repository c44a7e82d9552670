// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package com.ttshell.sdk.api;

import com.ttshell.sdk.api.model.TTObSlot;

import java.util.List;

/**
 * STAND-IN for the TT ad SDK, an ad service that cannot be had here: called members only.
 */
public interface TTObNative {

    void loadBannerExpressOb(TTObSlot slot, NativeExpressObListener listener);

    void loadRewardVideoOb(TTObSlot slot, RewardVideoObListener listener);

    interface NativeExpressObListener {
        void onError(int code, String message);

        void onNativeExpressObLoad(List<TTNativeExpressOb> obList);
    }

    interface RewardVideoObListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoObLoad(TTRewardVideoOb rewardVideoOb);
    }
}
