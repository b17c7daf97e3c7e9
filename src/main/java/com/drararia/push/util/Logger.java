/*
 * Thin wrapper over android.util.Log. While enabled is true, each message's tag names the calling
 * class, method and line, prefixed by the shared tag when that is non-empty.
 */
package com.drararia.push.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 
 * 简单包装Android原生的{@link android.util.Log}
 * 
 *
 */
public class Logger {
    /**
     * Log日志开始标签
     */
    public static String tag = "drararia_log";
    /**
     * 是否开启Log日志
     */
    public static boolean enabled = true;

    private Logger() {
    }

    private static String buildTag() {
        // Index 2 skips buildTag and the Logger method that called it, so it names the real
        // caller. buildTag must therefore be called directly from each public method, since an
        // extra wrapper frame would shift the index.
        final StackTraceElement cs = new Throwable().getStackTrace()[2];
        final String clsName = cs.getClassName();
        String finalTag = String.format("%s.%s(L:%d)",
                clsName.substring(clsName.lastIndexOf(".") + 1),
                cs.getMethodName(), cs.getLineNumber());
        // A null or empty tag leaves only the caller part.
        if (!TextUtils.isEmpty(tag)) {
            finalTag = tag + ":" + finalTag;
        }
        return finalTag;
    }

    public static void d(final String msg) {
        // Checking enabled first skips the stack capture in buildTag when logging is off.
        if (enabled) {
            Log.d(buildTag(), msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (enabled) {
            Log.d(buildTag(), msg, tr);
        }
    }

    public static void e(final String msg) {
        if (enabled) {
            Log.e(buildTag(), msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (enabled) {
            Log.e(buildTag(), msg, tr);
        }
    }

    public static void i(final String msg) {
        if (enabled) {
            Log.i(buildTag(), msg);
        }
    }

    public static void i(final String msg, Throwable tr) {
        if (enabled) {
            Log.i(buildTag(), msg, tr);
        }
    }

    public static void v(final String msg) {
        if (enabled) {
            Log.v(buildTag(), msg);
        }
    }

    public static void v(final String msg, Throwable tr) {
        if (enabled) {
            Log.v(buildTag(), msg, tr);
        }
    }

    public static void w(final String msg) {
        if (enabled) {
            Log.w(buildTag(), msg);
        }
    }

    public static void w(final String msg, Throwable tr) {
        if (enabled) {
            Log.w(buildTag(), msg, tr);
        }
    }

    public static void w(Throwable tr) {
        if (enabled) {
            Log.w(buildTag(), tr);
        }
    }

    public static void wtf(final String msg) {
        if (enabled) {
            Log.wtf(buildTag(), msg);
        }
    }

    public static void wtf(String msg, Throwable tr) {
        if (enabled) {
            Log.wtf(buildTag(), msg, tr);
        }
    }

    public static void wtf(Throwable tr) {
        if (enabled) {
            Log.wtf(buildTag(), tr);
        }
    }
}
