package com.norvarel.platform.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * Static logging facade. Nothing is emitted until configure enables it. Once a LogPrinter is set,
 * it replaces the android.util.Log output entirely.
 */
public class Logger {

    private static boolean enabled = false;
    private static String tag = "default_tag";
    private static LogPrinter printer;

    public static void configure(boolean enabled) {
        configure(enabled, null);
    }

    public static void configure(boolean enabled, String tag) {
        configure(enabled, tag, null);
    }

    /**
     * Every call replaces the printer, so the shorter overloads clear any earlier printer. A null
     * or empty tag keeps the current tag instead of clearing it.
     */
    public static void configure(boolean enabled, String tag, LogPrinter printer) {
        Logger.enabled = enabled;
        Logger.printer = printer;
        if (tag != null && !tag.isEmpty()) {
            Logger.tag = tag;
        }
    }

    public static void debug(final Object log) {
        if (enabled) {
            if (printer != null) {
                printer.print(tag, log, Log.DEBUG);

            } else {
                print(tag, log, Log.DEBUG);
            }
        }
    }

    public static void error(final Object log) {
        if (enabled) {
            if (printer != null) {
                printer.print(tag, log, Log.ERROR);
            } else {
                print(tag, log, Log.ERROR);
            }
        }
    }

    public static void warn(final Object log) {
        if (enabled) {
            if (printer != null) {
                printer.print(tag, log, Log.WARN);
            } else {
                print(tag, log, Log.WARN);
            }
        }
    }

    /**
     * The tag passed here is used instead of the configured one. Without a printer, an empty tag
     * makes the message vanish.
     */
    public static void debug(final String tag, final Object log) {
        if (enabled) {
            if (printer != null) {
                printer.print(tag, log, Log.DEBUG);
            } else {
                print(tag, log, Log.DEBUG);
            }
        }
    }

    public static void info(final String tag, final Object log) {
        if (enabled) {
            if (printer != null) {
                printer.print(tag, log, Log.INFO);
            } else {
                printInfo(tag, log);
            }
        }
    }

    public static void error(final String tag, final Object log) {
        if (enabled) {
            if (printer != null) {
                printer.print(tag, log, Log.ERROR);
            } else {
                print(tag, log, Log.ERROR);
            }
        }
    }

    /**
     * Null messages and empty tags are dropped without output. Priorities outside the five handled
     * levels are logged as verbose.
     */
    private static void print(String tag, Object obj, int priority) {
        if (TextUtils.isEmpty(tag) || obj == null) {
            return;
        }

        String message = String.valueOf(obj);
        switch (priority) {
            case Log.VERBOSE:
                Log.v(tag, message);
                break;
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.WARN:
                Log.w(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
            default:
                Log.v(tag, message);
                break;
        }
    }

    private static void printInfo(final String tag, final Object log) {
        print(tag, log, Log.INFO);
    }

    public interface LogPrinter {

        void print(String tag, Object log, int priority);
    }
}
