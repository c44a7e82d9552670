package com.norvarel.framework.core.common;

import android.content.Context;

/**
 * Holds the application context and the debug flag that the app's Application hands in at start.
 */
public class App {

    public static boolean debug = false;

    private static Context context;

    public static void init(Context appContext, boolean isDebug) {
        // Keeps the application context so that a passed Activity is not held. Falls back to the
        // given context when there is none.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        debug = isDebug;
    }

    /**
     * Null until init runs from GameApplication.onCreate.
     */
    public static Context get() {
        return context;
    }
}
