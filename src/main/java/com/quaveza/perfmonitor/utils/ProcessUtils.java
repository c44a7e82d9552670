package com.quaveza.perfmonitor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

    /**
     * The name of this process, or the package name when the system does not list it.
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The service or its process list may be null, and both fall through to the package name.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches by pid; the first entry with this process's pid wins.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // The package name is also the name of the app's default process.
        return context.getPackageName();
    }
}
