package com.tencent.a.a.a.a;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for the MID SDK's helpers (com.tencent.a.a.a.a.h), written from MidManager and
 * PreferenceIdProvider. f(String) stands where the SDK reveals a hidden string: this stand-in
 * decodes nothing and returns its argument unchanged.
 */
final class h {

    static boolean b(String text) {
        return text != null && text.trim().length() != 0;
    }

    /** A MID is valid when it has text. */
    static boolean c(String mid) {
        return b(mid);
    }

    /** First device field: the Android id. */
    static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Second device field: the device model. */
    static String b(Context context) {
        return Build.MODEL;
    }

    /** Returns its argument unchanged (no decoder). */
    static String f(String text) {
        return text;
    }
}
