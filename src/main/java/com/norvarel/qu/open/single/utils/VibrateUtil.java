/*
 * Vibrates the device once for the given number of milliseconds, and does nothing when the
 * activity returns no vibrator service.
 */
package com.norvarel.qu.open.single.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {

    @SuppressWarnings("deprecation")
    public static void vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
