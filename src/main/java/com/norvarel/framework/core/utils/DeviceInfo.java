/*
 * Gives the build manufacturer and model strings, and a device id taken from QuidUtils for the
 * given context.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.os.Build;

import com.norvarel.platform.quid.QuidUtils;

public class DeviceInfo {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        return QuidUtils.getQuid(context);
    }
}
