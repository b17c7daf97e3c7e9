package com.drararia.analytics.ReportTools;

import android.util.Log;

import com.drararia.analytics.AnalyticsConfig2;

public class Logger {
    public static void logError(String tag, String message) {
        if (AnalyticsConfig2.isDebug()) {
            // Concatenating with "" turns a null message into the text "null".
            Log.e(tag, "" + message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (AnalyticsConfig2.isDebug()) {
            Log.i(tag, "" + message);
        }
    }
}
