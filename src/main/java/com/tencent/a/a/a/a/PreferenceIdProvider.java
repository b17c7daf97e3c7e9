/*
 * Mid store backed by the app's default SharedPreferences, reading and writing one string under
 * the key given by h.f(""), with both operations synchronized on the instance.
 */
package com.tencent.a.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

final class PreferenceIdProvider extends f {

    public PreferenceIdProvider(Context context) {
        super(context);
    }

    @Override
    protected final void a(String mid) {
        synchronized (this) {
            Log.i("MID", "write mid to sharedPreferences");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.a).edit();
            editor.putString(h.f(""), mid);
            // commit writes synchronously, so a read right after sees the new value.
            editor.commit();
        }
    }

    @Override
    protected final boolean a() {
        return true;
    }

    @Override
    protected final String b() {
        synchronized (this) {
            Log.i("MID", "read mid from sharedPreferences");
            // Returns null when nothing has been stored yet.
            return PreferenceManager.getDefaultSharedPreferences(this.a).getString(h.f(""), null);
        }
    }
}
