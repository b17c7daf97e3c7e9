/*
 * Writes error and info messages to the log only when AnalyticsConfig.isDebug() is true; prefixing
 * "" turns a null message into "null".
 */
package com.drararia.analytics.ReportTools;

import android.util.Log;

import com.drararia.analytics.AnalyticsConfig;

public class Logger {
    public static void logError(String tag, String message) {
        if (AnalyticsConfig.isDebug()) {
            Log.e(tag, "" + message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (AnalyticsConfig.isDebug()) {
            Log.i(tag, "" + message);
        }
    }
}
