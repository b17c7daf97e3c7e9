/*
 * Lazily creates one process-wide BeanDb on its own database file and forwards finds and inserts
 * to it, so any class with public fields can be stored.
 */
package com.drararia.analytics.db;

import android.content.Context;

import java.util.List;

/**
 * 已下载/下载中的应用 (push的AppInfo), 表由类的public字段生成
 */
public class AppInfoDb {
    private static AppInfoDb instance;
    private final BeanDb db;

    private AppInfoDb(Context context) {
        db = new BeanDb(context, "drararia_appinfo.db");
    }

    /**
     * Synchronized, so concurrent first calls still create one instance; later calls ignore the
     * context they pass.
     */
    public synchronized static AppInfoDb getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoDb(context);
        }
        return instance;
    }

    public <T> List<T> findAppInfo(String where, String[] args, Class<T> clazz) {
        return db.find(where, args, clazz);
    }

    public long insertAppinfo(Object appInfo) {
        return db.insert(appInfo);
    }
}
