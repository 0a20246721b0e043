/*
 * Thin static wrappers that pass a tag and message straight to android.util.Log at info, debug or
 * verbose priority.
 */
package com.galdetia.doraemon.util;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }
}
