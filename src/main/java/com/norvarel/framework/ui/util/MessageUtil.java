/*
 * Shows a short toast with the application context stored by App.init.
 */
package com.norvarel.framework.ui.util;

import android.widget.Toast;

import com.norvarel.framework.core.common.App;

public class MessageUtil {

    public static void showMessage(String message) {
        Toast.makeText(App.get(), message, Toast.LENGTH_SHORT).show();
    }
}
