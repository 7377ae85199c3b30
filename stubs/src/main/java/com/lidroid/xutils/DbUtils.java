// Stand-in for xUtils' DbUtils: a small SQLite mapper. An entity's table is named by its class's simple
// name, its columns by its fields (static, transient and unsupported types skipped); the key is the @Id
// field, else a field named "id"; an int or long key auto-increments.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private String dbDir;
        private DbUpgradeListener upgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public String getDbDir() {
            return dbDir;
        }

        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }

        public void setDbUpgradeListener(DbUpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
        }
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final DaoConfig daoConfig;
    private final SQLiteDatabase database;
    private final Set<String> tables = new HashSet<String>();

    private DbUtils(DaoConfig config) {
        daoConfig = config;
        if (config.getDbDir() != null && config.getDbDir().length() > 0) {
            File dir = new File(config.getDbDir());
            dir.mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(new File(dir, config.getDbName()), null);
        } else {
            database = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        }
    }

    public static DbUtils create(Context context) {
        return create(new DaoConfig(context));
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DaoConfig config = new DaoConfig(context);
        config.setDbName(dbName);
        config.setDbVersion(dbVersion);
        config.setDbUpgradeListener(listener);
        return create(config);
    }

    /** One instance per database file (reopened if the file is gone); a new version calls the upgrade listener. */
    public static synchronized DbUtils create(DaoConfig config) {
        String key = config.getDbDir() + "/" + config.getDbName();
        DbUtils db = INSTANCES.get(key);
        if (db == null || !db.database.isOpen() || !new File(db.database.getPath()).exists()) {
            if (db != null) {
                db.database.close();
            }
            db = new DbUtils(config);
            INSTANCES.put(key, db);
        } else {
            db.daoConfig.setDbVersion(config.getDbVersion());
            db.daoConfig.setDbUpgradeListener(config.upgradeListener);
        }
        int oldVersion = db.database.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion != newVersion) {
            if (oldVersion != 0 && config.upgradeListener != null) {
                config.upgradeListener.onUpgrade(db, oldVersion, newVersion);
            }
            db.database.setVersion(newVersion);
        }
        return db;
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public synchronized void save(Object entity) throws DbException {
        insert(entity);
    }

    /** Saves and sets the generated key back into the entity's auto-increment key field. */
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        long rowId = insert(entity);
        Field id = idField(entity.getClass());
        if (rowId == -1 || id == null || !isAutoIncrement(id)) {
            return rowId != -1;
        }
        try {
            if (id.getType() == int.class || id.getType() == Integer.class) {
                id.set(entity, (int) rowId);
            } else {
                id.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return true;
    }

    /** Updates the row with the entity's key: the given columns, or all of them when none are given. */
    public synchronized void update(Object entity, String... columns) throws DbException {
        String table = table(entity.getClass());
        Field id = idField(entity.getClass());
        if (id == null) {
            throw new DbException("no key field in " + entity.getClass().getName());
        }
        ContentValues values = values(entity, false);
        if (columns != null && columns.length > 0) {
            List<String> keep = Arrays.asList(columns);
            for (String name : new ArrayList<String>(values.keySet())) {
                if (!keep.contains(name)) {
                    values.remove(name);
                }
            }
        }
        if (values.size() == 0) {
            return;
        }
        try {
            database.update('"' + table + '"', values, '"' + id.getName() + "\"=?",
                    new String[] { String.valueOf(get(id, entity)) });
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized void updateAll(List<?> entities, String... columns) throws DbException {
        if (entities == null) {
            return;
        }
        for (Object entity : entities) {
            update(entity, columns);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        if (id == null) {
            throw new DbException("no key field in " + entity.getClass().getName());
        }
        delete(entity.getClass(), WhereBuilder.b(id.getName(), "=", get(id, entity)));
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        String table = table(entityType);
        try {
            database.delete('"' + table + '"', where == null ? null : where.getSql(),
                    where == null ? null : where.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> List<T> findAll(Selector<T> selector) throws DbException {
        Class<T> type = selector.getEntityType();
        String table = table(type);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toSql(table), selector.getArgs());
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<Field> fields = columns(type);
            while (cursor.moveToNext()) {
                T entity = ctor.newInstance();
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        f.set(entity, read(cursor, index, f.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private long insert(Object entity) throws DbException {
        String table = table(entity.getClass());
        try {
            return database.insertOrThrow('"' + table + '"', null, values(entity, true));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** The table of the type, created on first use. */
    private String table(Class<?> type) throws DbException {
        String name = type.getSimpleName();
        if (tables.contains(name)) {
            return name;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        Field id = idField(type);
        boolean first = true;
        for (Field f : columns(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (f.equals(id)) {
                sql.append(isAutoIncrement(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        tables.add(name);
        return name;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        Field named = null;
        for (Field f : columns(type)) {
            if (f.isAnnotationPresent(Id.class)) {
                return f;
            }
            if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                named = f;
            }
        }
        return named;
    }

    private static boolean isAutoIncrement(Field f) {
        Class<?> t = f.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** The entity's column values; on insert an unset (0 or null) auto-increment key is left out. */
    private static ContentValues values(Object entity, boolean forInsert) throws DbException {
        ContentValues values = new ContentValues();
        Field id = idField(entity.getClass());
        for (Field f : columns(entity.getClass())) {
            Object v = get(f, entity);
            String name = f.getName();
            if (f.equals(id) && isAutoIncrement(f)) {
                if (!forInsert || v == null || ((Number) v).longValue() == 0) {
                    continue;
                }
            }
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Date) {
                values.put(name, ((Date) v).getTime());
            } else if (v instanceof Character) {
                values.put(name, v.toString());
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(name, ((Number) v).longValue());
            } else {
                values.put(name, v.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.length() > 0 ? s.charAt(0) : '\0';
        }
        return c.getBlob(i);
    }
}
