package com.bellerio.utils;

/**
 * Events and errors worth reporting; they go to the app's log.
 */
public class AnalyticsUtils {

    private AnalyticsUtils() {
    }

    public static void log(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }
}
