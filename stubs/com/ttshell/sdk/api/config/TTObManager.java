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
    private final TTObConfig config;

    TTObManager(TTObConfig config) {
        this.config = config;
    }

    private static boolean failed(int[] code, String[] message) {
        code[0] = TTObSdk.nextErrorCode;
        message[0] = TTObSdk.nextErrorMessage;
        TTObSdk.nextErrorCode = 0;
        return code[0] != 0;
    }

    public TTObNative createObNative(final Context context) {
        return new TTObNative() {
            @Override
            public void loadBannerExpressOb(TTObSlot slot, NativeExpressObListener listener) {
                int[] code = new int[1];
                String[] message = new String[1];
                if (failed(code, message)) {
                    listener.onError(code[0], message[0]);
                } else {
                    listener.onNativeExpressObLoad(Collections.singletonList(new TTNativeExpressOb(context, slot)));
                }
            }

            @Override
            public void loadRewardVideoOb(TTObSlot slot, RewardVideoObListener listener) {
                int[] code = new int[1];
                String[] message = new String[1];
                if (failed(code, message)) {
                    listener.onError(code[0], message[0]);
                } else {
                    listener.onRewardVideoObLoad(new TTRewardVideoOb(TTObSdk.rewardVerified));
                    listener.onRewardVideoCached();
                }
            }
        };
    }
}
