package com.bellerio.utils;

import android.util.Log;

/**
 * The app's log: debug, info and warning lines are written only while debug is on; errors always.
 */
public class LogUtil {

    private static boolean debug = true;

    private LogUtil() {
    }

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
