/*
 * Gates Android logcat output by a bit mask: each call checks its level's flag in logLevel before
 * writing, and the shorter overloads fill in defaultTag or send log(...) to debug, or to error
 * when a Throwable is given. Variadic overloads format through StringFormatter.format only when
 * arguments are present.
 */
package com.melrolio.util;

import android.util.Log;

public class Logger {
    /**
     * Tag used by every overload that takes no tag of its own; being public and mutable, a change
     * affects all later calls.
     */
    public static String defaultTag = "Melrolio";

    public static void warn(String tag, String message) {
        if ((logLevel & ENABLE_WARN) != 0) {
            Log.w(tag, message);
        }
    }

    static public void debug(String tag, String fmt, final Object... params) {
        if ((logLevel & ENABLE_DEBUG) != 0) {
            // With no params the text is logged as is, so a literal '%' in a plain message is
            // never parsed as a format specifier.
            Log.d(tag, (params.length == 0) ? fmt : StringFormatter.format(fmt, params));
        }
    }

    public static void error(String message) {
        error(defaultTag, message);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    static public void error(String tag, Throwable throwable) {
        // The tag argument becomes the message here, and defaultTag is the tag actually written.
        error(defaultTag, tag, throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if ((logLevel & ENABLE_ERROR) != 0) {
            if (throwable == null) {
                Log.e(tag, message);
            } else {
                Log.e(tag, message, throwable);
            }
        }
    }

    static public void info(String tag, String fmt, final Object... params) {
        if ((logLevel & ENABLE_INFO) != 0) {
            Log.i(tag, (params.length == 0) ? fmt : StringFormatter.format(fmt, params));
        }
    }

    public static void info(String fmt, final Object... params) {
        info(defaultTag, fmt, params);
    }

    public static void log(String message) {
        debug(defaultTag, message);
    }

    public static void log(String message, Throwable throwable) {
        error(defaultTag, message, throwable);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void log(String tag, String fmt, final Object... params) {
        debug(tag, fmt, params);
    }

    public static void warn(String tag, String fmt, final Object... params) {
        warn(tag, (params.length == 0) ? fmt : StringFormatter.format(fmt, params));
    }

    private static final int ENABLE_ERROR = (1 << 0);
    private static final int ENABLE_WARN = (1 << 1);
    private static final int ENABLE_DEBUG = (1 << 2);
    private static final int ENABLE_INFO = (1 << 3);

    /**
     * Bits 0 to 3 select error, warn, debug and info; 31 has all four set, while a value of 1
     * would leave only errors.
     */
    public static int logLevel = 31;
}
