/*
 * Maps plain Java objects to SQLite rows by reflection. Each class gets a table named after its
 * simple name, created on first use. insert, find, update and delete all go through table(), so
 * the table exists before any other SQL touches it. toValues converts fields into column values
 * and setField converts them back, with fastjson covering fields that are neither numbers nor
 * strings. onCreate and onUpgrade are empty, so there is no fixed schema.
 */
package com.drararia.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一个类一张表, 列为类的public字段; 名为id的字段是自增主键. 其它类型的字段存为json文本.
 */
class BeanDb extends SQLiteOpenHelper {

    /**
     * Names of tables already created in this process, guarded by table()'s lock.
     */
    private final Set<String> tables = new HashSet<>();

    BeanDb(Context context, String name) {
        // The application context is kept when there is one, so the helper does not hold an
        // activity.
        super(context.getApplicationContext() == null ? context : context.getApplicationContext(), name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // getFields returns public fields, inherited ones included. Reflection does not promise
        // their order, which affects only the column order in CREATE.
        for (Field f : clazz.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
                fields.add(f);
        }
        return fields;
    }

    private synchronized String table(Class<?> clazz) {
        String name = clazz.getSimpleName();
        // Set.add is true only on the first call for a name, so CREATE TABLE IF NOT EXISTS runs
        // once per class per process. A table left from an earlier run keeps its existing columns.
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            String sep = "";
            for (Field f : columns(clazz)) {
                // Example: ErrorReport yields columns such as id INTEGER PRIMARY KEY
                // AUTOINCREMENT, errorMsg TEXT, time INTEGER, errorCount INTEGER and state
                // INTEGER.
                sql.append(sep).append(f.getName()).append(f.getName().equals("id")
                        ? " INTEGER PRIMARY KEY AUTOINCREMENT" : type(f.getType()));
                sep = ", ";
            }
            getWritableDatabase().execSQL(sql.append(")").toString());
        }
        return name;
    }

    private static String type(Class<?> t) {
        // Checked before the primitive test, since float and double are primitives too. boolean
        // and char are primitive and so get INTEGER.
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return " REAL";
        if (t.isPrimitive() || Number.class.isAssignableFrom(t)) return " INTEGER";
        return " TEXT";
    }

    private static ContentValues toValues(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(bean.getClass())) {
                Object v = f.get(bean);
                Class<?> t = f.getType();
                // id is left out so SQLite assigns it. Null fields are left out too, so they are
                // stored as NULL on insert and left unchanged on update.
                if (f.getName().equals("id") || v == null)
                    continue;
                if (v instanceof Float || v instanceof Double)
                    values.put(f.getName(), ((Number) v).doubleValue());
                else if (v instanceof Number)
                    values.put(f.getName(), ((Number) v).longValue());
                else if (v instanceof String || t.isPrimitive())
                    values.put(f.getName(), v.toString());
                else
                    values.put(f.getName(), JSON.toJSONString(v));
            }
        } catch (IllegalAccessException e) {
            // After an access error, the values gathered so far are still returned.
            e.printStackTrace();
        }
        return values;
    }

    private static void setField(Object bean, Field f, Cursor c, int i) throws IllegalAccessException {
        // A NULL column leaves the field at the value the constructor gave it.
        if (c.isNull(i))
            return;
        Class<?> t = f.getType();
        // Each type is read back with its matching Cursor getter. Anything else, double and
        // boolean included, goes through fastjson with the field's generic type, so a Map<String,
        // Object> parses back as a map.
        if (t == int.class || t == Integer.class) f.set(bean, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(bean, c.getLong(i));
        else if (t == float.class || t == Float.class) f.set(bean, c.getFloat(i));
        else if (t == String.class) f.set(bean, c.getString(i));
        else f.set(bean, JSON.parseObject(c.getString(i), f.getGenericType()));
    }

    long insert(Object bean) {
        // SQLite returns the new row id, or -1 on failure, and that value is written back into a
        // long or int id field.
        long id = getWritableDatabase().insert(table(bean.getClass()), null, toValues(bean));
        try {
            Field f = bean.getClass().getField("id");
            if (f.getType() == long.class) f.setLong(bean, id);
            else if (f.getType() == int.class) f.setInt(bean, (int) id);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        return id;
    }

    <T> List<T> find(String where, String[] args, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // where is passed to SQLite with its ? placeholders filled from args; a null where returns
        // every row.
        Cursor c = getReadableDatabase().query(table(clazz), null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                // newInstance needs a public no-argument constructor. Without one the loop stops
                // and the rows read so far are returned.
                T bean = clazz.newInstance();
                for (Field f : columns(clazz)) {
                    // A field with no matching column, such as one added after its table was
                    // created, keeps its default value.
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0)
                        setField(bean, f, c, i);
                }
                list.add(bean);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, exceptions included.
            c.close();
        }
        return list;
    }

    int update(Object bean, String where, String[] args) {
        // Returns the number of rows changed. id is never in the values, so an update cannot
        // change a row's id.
        return getWritableDatabase().update(table(bean.getClass()), toValues(bean), where, args);
    }

    int delete(Class<?> clazz, String where, String[] args) {
        // Returns the number of rows deleted; a null where deletes every row in the class's table.
        return getWritableDatabase().delete(table(clazz), where, args);
    }
}
