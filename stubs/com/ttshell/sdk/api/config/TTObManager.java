// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package com.ttshell.sdk.api.config;

import android.content.Context;

import com.ttshell.sdk.api.TTNativeExpressOb;
import com.ttshell.sdk.api.TTObNative;
import com.ttshell.sdk.api.TTRewardVideoOb;
import com.ttshell.sdk.api.model.TTObSlot;

import java.util.Collections;

/**
 * STAND-IN for the TT ad SDK, an ad service that cannot be had here: called members only.
 */
public class TTObManager {

    public TTObNative createObNative(final Context context) {
        return new TTObNative() {
            @Override
            public void loadBannerExpressOb(TTObSlot slot, NativeExpressObListener listener) {
                int code = TTObSdk.takeErrorCode();
                if (code != 0) {
                    listener.onError(code, TTObSdk.nextErrorMessage);
                } else {
                    listener.onNativeExpressObLoad(Collections.singletonList(new TTNativeExpressOb(context, slot)));
                }
            }

            @Override
            public void loadRewardVideoOb(TTObSlot slot, RewardVideoObListener listener) {
                int code = TTObSdk.takeErrorCode();
                if (code != 0) {
                    listener.onError(code, TTObSdk.nextErrorMessage);
                } else {
                    listener.onRewardVideoObLoad(new TTRewardVideoOb(TTObSdk.rewardVerified));
                    listener.onRewardVideoCached();
                }
            }
        };
    }
}
