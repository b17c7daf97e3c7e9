// Stand-in for com.umeng.analytics.b of Umeng's analytics SDK: the check that may hold a message
// back before it is sent. This stand-in holds nothing back.
package com.umeng.analytics;

import android.content.Context;

public class b {
    public static boolean a(Context context, byte[] message) {
        return false;
    }
}
