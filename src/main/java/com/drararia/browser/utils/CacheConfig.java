/*
 * Static key-value store over one SharedPreferences file named "config". The file is opened by
 * whichever method runs first and kept in a static field for later calls. Typed put methods write
 * and commit at once, and get methods return the stored value or the caller's default. Each type
 * has a "Hashed" twin that uses DesCipherUtils.encryptDesHex(key) as the stored key in place of
 * key, so a hashed write is read back through the matching hashed getter. The public constants are
 * key names for callers to pass in.
 */
package com.drararia.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheConfig {


    /**
     * Shared by every method and null until the first call, which opens it from that call's
     * context; later calls ignore their context argument.
     */
    private static SharedPreferences prefs;
    private static String TAG = CacheConfig.class.getSimpleName();
    /**
     * Changing this name points every method at a different file, so values already stored stop
     * being found.
     */
    private static final String PREFS_NAME = "config";
    /**
     * The stored key is the string value, not the constant's name, so renaming a constant is
     * harmless but editing its text orphans existing entries.
     */
    public static final String WX_LOGIN_ENABLE = "wxLoginEnable";

    /**
     * SPLASH_TIME
     */
    public static final String SPLASH_TIME = "splashTime";
    /**
     * WX_SHARED_ENABLE
     */
    public static final String WX_SHARED_ENABLE ="wxSharedEnable";

    public static final String NAVIGATION_BG_COLOR = "navicationBgColor";

    public static final String NAVIGATION_TXT_COLOR = "navicationTxtColor";

    public static final String START_PAGE_IMAGE_URL = "startPageImageURL";

    public static final String CLEAN_CACHE_ENABLE = "cleanCacheEnable ";

    public static final String WX_APP_SECRET = "wxAppSecret";

    public static final String WX_APP_ID = "wxAppID";

    public static final String HOST_URL = "hostUrl";

    public static final String REFRESH = "refresh";

    public static final String SHOW_PROGRESS_BAR = "showProgressBar";

    public static final String UPDATE_VERSION = "updataVersion";

    public static final String IMAGE_LOAD_SUCCESS = "imageloadSucess";

    public static final String LOAD_PROGRESS_STYLE = "loadProgressStyle";

    public static final String AD_ENABLE = "AdEnable";

    public static final String AD_DISPLAY_TIME = "AdDisplayTime";

    public static final String AD_IMAGE_URL = "AdImageURL";

    public static final String AD_URL = "AdURL";

    public static final String SHOW_NAVIGATION_BAR = "showNavicationBar";

    public static final String LOCATION_ENABLE = "locationEnable ";

    public static final String VERSION = "version";

    public static final String DISPLAY_TIMES = "displaytimes";

    public static final String SHOW = "show";

    public static final String AD_DISPLAY_COUNT = "AdDisplayCount";

    /**
     * commit() writes to disk synchronously on the calling thread and returns whether it
     * succeeded; that result is dropped here and in every put method.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * The value is stored under encryptDesHex(key), so getBoolean with the plain key looks up a
     * different entry.
     */
    public static void putHashedBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // Each call opens its own Editor, so one put never carries another's pending edits.
        prefs.edit().putBoolean(DesCipherUtils.encryptDesHex(key), value).commit();
    }

    public static void putString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putString(key, value).commit();
    }

    public static void putHashedString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putString(DesCipherUtils.encryptDesHex(key), value).commit();
    }

    /**
     * Removes every entry in the file, plain and hashed alike, not just the keys listed above.
     */
    public static void clearAll(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().clear().commit();
    }

    /**
     * Writing a key that already holds another type replaces that value.
     */
    public static void putLong(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(key, value).commit();
    }

    /**
     * Hashed counterpart of putLong; read it back with getHashedLong.
     */
    public static void putHashedLong(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(DesCipherUtils.encryptDesHex(key), value).commit();
    }

    /**
     * Example: putInt(ctx, SPLASH_TIME, 3) followed by getInt(ctx, SPLASH_TIME, 0) returns 3.
     */
    public static void putInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).commit();
    }

    /**
     * Hashed counterpart of putInt; read it back with getHashedInt.
     */
    public static void putHashedInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(DesCipherUtils.encryptDesHex(key), value).commit();
    }

    /**
     * Stores a 32-bit float, so a value read back has float precision only.
     */
    public static void putFloat(Context context, String key, float value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putFloat(key, value).commit();
    }

    /**
     * Hashed counterpart of putFloat; read it back with getHashedFloat.
     */
    public static void putHashedFloat(Context context, String key, float value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        prefs.edit().putFloat(DesCipherUtils.encryptDesHex(key), value).commit();
    }

    /**
     * Returns defaultValue when the key is absent, and defaultValue may itself be null.
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defaultValue);
    }

    public static String getHashedString(Context context, String key, String defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // Returns the string stored under the transformed key, or defaultValue when there is none.
        // Both lookups read the same entry.
        return prefs.getString(DesCipherUtils.encryptDesHex(key), defaultValue) != defaultValue ? prefs.getString(DesCipherUtils.encryptDesHex(key), defaultValue) : defaultValue;
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds another type. For example,
     * after putInt(ctx, SPLASH_TIME, 3), getLong(ctx, SPLASH_TIME, 0) throws instead of returning
     * 3.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Applies the same key transform as putHashedInt before looking up the entry.
     */
    public static int getHashedInt(Context context, String key, int defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getInt(DesCipherUtils.encryptDesHex(key), defaultValue);
    }

    /**
     * A key written with putInt is not readable here; the type must match the put method used.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Applies the same key transform as putHashedLong.
     */
    public static long getHashedLong(Context context, String key, long defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getLong(DesCipherUtils.encryptDesHex(key), defaultValue);
    }

    /**
     * Returns defaultValue when no entry exists for the key.
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * Applies the same key transform as putHashedFloat.
     */
    public static float getHashedFloat(Context context, String key, float defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getFloat(DesCipherUtils.encryptDesHex(key), defaultValue);
    }

    /**
     * Returns defaultValue when no entry exists for the key.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Applies the same key transform as putHashedBoolean.
     */
    public static boolean getHashedBoolean(Context context, String key, boolean defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(DesCipherUtils.encryptDesHex(key), defaultValue);
    }

}
