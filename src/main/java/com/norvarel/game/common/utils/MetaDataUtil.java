/*
 * Fetches the application meta-data bundle on every call, using an empty bundle when there is none
 * or the lookup fails, so readers never see null.
 */
package com.norvarel.game.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the manifest's application meta-data.
 */
public class MetaDataUtil {

    private static Bundle metaData(Context context) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return bundle != null ? bundle : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static int getMetaDataInt(Context context, String key) {
        // Missing keys and non-integer values give 0.
        return metaData(context).getInt(key);
    }

    public static String getMetaData(Context context, String key) {
        Object value = metaData(context).get(key);
        // Turns any stored value into text; for example, an integer 1001 gives "1001", and a
        // missing key gives null.
        return value == null ? null : String.valueOf(value);
    }
}
