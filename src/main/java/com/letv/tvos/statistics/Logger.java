/*
 * Static wrappers over Android's Log at debug, warning and error levels. Each writes only while
 * StatisticsConfig.isDebugMode() returns true and otherwise drops the message.
 */
package com.letv.tvos.statistics;

import android.util.Log;

public final class Logger {
    public static void logDebug(String tag, String msg) {
        if (StatisticsConfig.isDebugMode()) {
            Log.d(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (StatisticsConfig.isDebugMode()) {
            Log.w(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (StatisticsConfig.isDebugMode()) {
            Log.e(tag, msg);
        }
    }
}
