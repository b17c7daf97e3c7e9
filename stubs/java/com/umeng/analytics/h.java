// Stand-in for com.umeng.analytics.h of Umeng's analytics SDK: one per process, it holds the
// stored log (records file themselves into it through j().a(callback)), turns a log into the
// message bytes (Java serialization) and keeps the envelopes saved for a later send.
package com.umeng.analytics;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.placeholder.AnalyticsStore;
import app.placeholder.ResultCallback;

public class h {
    private static h instance;
    private AnalyticsStore stored = new AnalyticsStore();
    /** Envelopes kept for a later send, oldest first. */
    public final List<byte[]> saved = new ArrayList<byte[]>();

    public static synchronized h a(Context context) {
        if (instance == null) {
            instance = new h();
        }
        return instance;
    }

    /** The holder of the stored log: this object. */
    public h j() {
        return this;
    }

    /** Hands the stored log to the callback. */
    public synchronized void a(ResultCallback callback) {
        callback.onResult(stored);
    }

    /** The message bytes of a log, or null when it cannot be written. */
    public byte[] b(AnalyticsStore log) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(log);
            oos.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored log goes out now: a fresh one takes its place. */
    public synchronized void h() {
        stored = new AnalyticsStore();
    }

    public synchronized void a(byte[] envelope) {
        saved.add(envelope);
    }
}
