/*
 * Process-wide manager for a mid value held in three stores keyed 1, 2 and 4. Reads take the first
 * store, in that key order, whose info passes h.c on its c field, falling back to a new c; writes
 * push the same updated info into every store.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MidManager {
    private static MidManager instance = null;
    private int mFlags = 0;
    private Context mAppContext = null;
    private Map<Integer, f> providers = null;

    private MidManager(Context context) {
        super();
        this.mAppContext = context.getApplicationContext();
        this.providers = new HashMap<>(3);
        this.providers.put(1, new e(context));
        this.providers.put(2, new PrivateFileIdProvider(context));
        this.providers.put(4, new PreferenceIdProvider(context));
    }

    /**
     * The first caller's context fixes the instance; later context arguments are ignored.
     */
    public static synchronized MidManager getInstance(Context context) {
        if(MidManager.instance == null) {
            MidManager.instance = new MidManager(context);
        }

        return MidManager.instance;
    }

    private c pickBestInfo(List<Integer> types) {
        c info;
        if(types.size() >= 0) {
            for(Integer type : types) {
                f provider = this.providers.get(type);
                if(provider != null) {
                    info = provider.o();
                    // Stores with no entry or a rejected c are skipped, so a later key can still
                    // win; when none passes, a new c is returned.
                    if(info != null && h.c(info.c)) {
                        return info;
                    }
                }
            }
        }

        info = new c();
        return info;
    }

    /**
     * Starts from the current best info, so fields a and b are kept when h.b accepts them and
     * regenerated otherwise; T records the write time.
     */
    public final void updateMid(String mid) {
        c info = this.getMidInfo();
        info.c = mid;
        if(!h.b(info.a)) {
            info.a = h.a(this.mAppContext);
        }

        if(!h.b(info.b)) {
            info.b = h.b(this.mAppContext);
        }

        info.T = System.currentTimeMillis();
        for(Map.Entry<Integer, f> entry : this.providers.entrySet()) {
            entry.getValue().a(info);
        }
    }

    public final c getMidInfo() {
        ArrayList<Integer> types = new ArrayList<>(Arrays.asList(1, 2, 4));
        return this.pickBestInfo(types);
    }
}
