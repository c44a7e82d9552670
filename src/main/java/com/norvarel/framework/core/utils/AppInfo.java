/*
 * Reads the app's version name and its manifest channel from the package manager, answering an
 * empty string when the package lookup fails instead of throwing.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norvarel.framework.core.common.App;

public class AppInfo {

    /**
     * Reads the context stored by App.init, so App.init must have run first or this fails on a
     * null context.
     */
    public static String getVersionName() {
        Context context = App.get();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The channel is the manifest's application meta-data "channel".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data or a missing key gives an empty string, never null; a channel
            // value that the manifest parser stores as a number instead of text also gives the
            // empty default.
            return info.metaData == null ? "" : info.metaData.getString("channel", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
