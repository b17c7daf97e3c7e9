/*
 * Keeps analytics reports that still have to be sent in one process-wide BeanDb stored in the file
 * "drararia_report.db", and finds, updates or deletes them by their state or id columns. Each
 * report class maps to its own rows, so lookups and deletes take the class. Call getInstance
 * before any other method; the first Context passed builds the database and any later one is
 * ignored.
 */
package com.drararia.analytics.db;

import android.content.Context;

import java.util.List;

/**
 * 待上报的统计记录 (ReportEvent, ErrorReport)
 */
public class ReportDb {
    /**
     * Created lazily inside the class lock in getInstance, so concurrent first calls still build
     * only one database.
     */
    private static ReportDb instance;
    private final BeanDb db;

    private ReportDb(Context context) {
        db = new BeanDb(context, "drararia_report.db");
    }

    public synchronized static ReportDb getInstance(Context context) {
        if (instance == null) {
            instance = new ReportDb(context);
        }
        return instance;
    }

    public long insertReport(Object report) {
        return db.insert(report);
    }

    public <T> List<T> findEventByState(int state, Class<T> clazz) {
        return db.find("state = ?", new String[]{String.valueOf(state)}, clazz);
    }

    public void deleteById(long id, Class<?> clazz) {
        db.delete(clazz, "id = ?", new String[]{String.valueOf(id)});
    }

    public void updateById(Object report) {
        try {
            // The id is read by reflection from a public field named "id". A report class without
            // one only logs the stack trace and nothing is updated.
            Object id = report.getClass().getField("id").get(report);
            db.update(report, "id = ?", new String[]{String.valueOf(id)});
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
