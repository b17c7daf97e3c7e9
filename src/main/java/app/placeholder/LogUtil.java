/*
 * Writes to the Android log under one shared tag; the Throwable form uses its toString as the
 * message and adds the stack trace.
 */
package app.placeholder;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "placeholder";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
