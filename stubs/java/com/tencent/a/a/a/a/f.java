package com.tencent.a.a.a.a;

import android.content.Context;

/**
 * Stand-in for the MID SDK's store base (com.tencent.a.a.a.a.f), written from MidManager and
 * PreferenceIdProvider: a store keeps one MID record (c) as text.
 */
abstract class f {
    protected Context a;

    protected f(Context context) {
        this.a = context;
    }

    /** Whether this store can be used here. */
    protected abstract boolean a();

    /** The stored text, or null. */
    protected abstract String b();

    protected abstract void a(String text);

    final c o() {
        if (!a()) {
            return null;
        }
        String text = b();
        return text == null ? null : c.parse(text);
    }

    final void a(c info) {
        if (a()) {
            a(info.toString());
        }
    }
}
