/*
 * Sets the static instance field of AppInfoManager, DownloadManager and AppInfoDb to null by
 * reflection, so no object from an earlier test remains. The old AppInfoManager is also
 * unregistered from EventBus so it stops receiving events alongside whatever replaces it.
 */
package com.drararia.push;

import com.drararia.analytics.db.AppInfoDb;
import com.drararia.push.apps.AppInfoManager;
import com.drararia.push.download.DownloadManager;
import com.velmetia.EventBus;

import java.lang.reflect.Field;

/** Drops the process-wide singletons, so a test's managers and databases start on its own app. */
public final class PushTestSupport {
    public static void freshSingletons() throws Exception {
        Object old = swap(AppInfoManager.class);
        if (old != null) {
            EventBus.getInstance().unregister(old);
        }
        swap(DownloadManager.class);
        swap(AppInfoDb.class);
    }

    /**
     * Reads the private static instance field, sets it to null and returns the value it held,
     * which is null if there was none.
     */
    private static Object swap(Class<?> type) throws Exception {
        Field f = type.getDeclaredField("instance");
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, null);
        return old;
    }
}
