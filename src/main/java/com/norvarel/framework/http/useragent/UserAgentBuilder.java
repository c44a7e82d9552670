/*
 * Builds the User-Agent from semicolon-terminated segments: an optional configured prefix, the
 * OkHttp version, and the OS release with manufacturer and model. The device id and app version
 * follow, and outside debug builds the channel comes last.
 */
package com.norvarel.framework.http.useragent;

import android.os.Build;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.AppInfo;
import com.norvarel.framework.core.utils.DeviceInfo;
import com.norvarel.framework.http.basic.HttpConfig;

import okhttp3.internal.Version;

/**
 * User-Agent builder
 */
public class UserAgentBuilder {

    public static String build() {
        StringBuilder builder = new StringBuilder();

        String headerUserAgent = HttpConfig.getInstance().userAgent;
        if (!TextUtils.isEmpty(headerUserAgent)) {
            builder.append(headerUserAgent).append(";");
        }

        builder.append("retrofit/2.4.0 " + Version.userAgent()).append(";");

        //android版本、设备制造商、设备型号
        builder.append("os/" + Build.VERSION.RELEASE
                + " " + DeviceInfo.getManufacturer()
                + " " + DeviceInfo.getModel()).append(";");

        //设备号
        builder.append("device/" + DeviceInfo.getDeviceId(App.get())).append(";");

        //版本号
        builder.append("version/" + AppInfo.getVersionName()).append(";");

        // The channel segment has no trailing semicolon, so only debug values end with ';'.
        if (!App.debug) {
            //渠道
            builder.append("channel/" + AppInfo.getChannel(App.get()));
        }

        // Removes runs of characters in U+4E00 to U+9FA5 from the whole string, e.g. 'ab中文c'
        // becomes 'abc'.
        return builder.toString().replaceAll("[\\u4e00-\\u9fa5]+", "");
    }
}
