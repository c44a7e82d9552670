/*
 * Holds a shared Toast slot and the message Type enum.
 */
package com.norvarel.qukan.ui.common;

import android.widget.Toast;

public class MsgUtils {
    private static Toast toast = null;

    public enum Type {
        SUCCESS, WARNING, ERROR
    }
}
