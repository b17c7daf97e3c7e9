/*
 * Holds process-wide analytics settings: fixed report endpoint URLs, plus two flags (debug and
 * catch exceptions) mirrored as "true"/"false" text in a private SharedPreferences file. The flags
 * show their stored values only after init has run once. The setters update memory and write
 * synchronously. timeOffset, MAX_ERROR_COUNT and initialized are plain public statics that other
 * code shares.
 */
package com.drararia.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class AnalyticsConfig {

    public final static String BASE_URL = "http://stats.example:8089/sdk/restfulApi";
    /**
     * Every endpoint is BASE_URL plus a path, fixed at class load, so changing BASE_URL moves all
     * of them.
     */
    public final static String DEVICE_TOKEN_REPORT_URL = BASE_URL + "/deviceTokenReport";

    public final static String DEVICE_REPORT_URL = BASE_URL + "/deviceReport";
    public final static String DEVICE_ACTION_URL = BASE_URL + "/deviceAction";
    public final static String DEVICE_ACTIVITY_URL = BASE_URL + "/deviceActivity";
    public final static String CUSTOM_EVENTS_URL = BASE_URL + "/customEvents";
    public final static String ERROR_MSG_LOGS_URL = BASE_URL + "/errorMsgLogs";


    /**
     * getPreference and savePreference both read and write this one file.
     */
    private static final String PREFS_NAME = "drararia_analytics";

    public final static String DEBUG_KEY = "debug";
    public final static String UUID_KEY = "uuid";
    /**
     * These key strings are stored on the device exactly as written. Changing the spelling would
     * leave previously saved values unread.
     */
    public final static String DEVICE_TOKEN_KEY = "device_tonken";
    public final static String CATCH_EXCEPTION_KEY = "catch_ecxeption";

    public static long timeOffset;
    /**
     * True only until init runs. An unset preference reads as an empty string, and parseBoolean
     * turns that into false.
     */
    private static boolean catchException = true;
    /**
     * Public and writable, so setting it back to false makes the next init reload the stored
     * flags.
     */
    public static boolean initialized = false;

    /**
     * Stays false until init reads a stored "true" or setDebug sets it.
     */
    private static boolean debug = false;

    /**
     * An upload item is deleted once its failure count exceeds this. With 5, it is deleted on the
     * sixth failed attempt.
     */
    public static int MAX_ERROR_COUNT = 5;

    /**
     * 初始化 先读取数据
     */
    public static void init(Context context) {
        // Runs once per process. Later calls keep the values already in memory, including ones
        // changed through the setters.
        if (!initialized) {
            initialized = true;
            // parseBoolean ignores case, and any other text, including empty, gives false.
            debug = Boolean.parseBoolean(getPreference(context, DEBUG_KEY));
            catchException = Boolean.parseBoolean(getPreference(context, CATCH_EXCEPTION_KEY));
        }

    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(Context context, boolean debug) {
        AnalyticsConfig.debug = debug;
        // Stored by string concatenation as "true" or "false", the form that init parses back.
        savePreference(context, DEBUG_KEY, debug + "");
    }

    public static boolean isCatchException() {
        return catchException;
    }

    public static void setCatchException(Context context, boolean catchException) {
        AnalyticsConfig.catchException = catchException;
        savePreference(context, CATCH_EXCEPTION_KEY, catchException + "");
    }

    /**
     * 获取配置字段
     */
    public static String getPreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as the empty string, never null.
        return sp.getString(key, "");
    }

    /**
     * 保存配置字段
     */
    public static boolean savePreference(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded.
        return sp.edit().putString(key, value).commit();
    }
}
