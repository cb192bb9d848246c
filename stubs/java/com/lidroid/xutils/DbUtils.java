/*
 * Stand-in for xUtils 2's database part (not served by a registry): keeps entities in SQLite
 * through android.database. An entity's table is named by @Table (else its class name), its
 * columns are its @Column fields, and a field "id" is the generated key. Values always go into
 * the SQL as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final String ID = "id";
    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /**
     * Unlike xUtils 2's save, which leaves the entity's id as it was (saveBindingId is the call
     * that sets it), this stub writes the new row id back into the id field.
     */
    public synchronized void save(Object entity) throws DbException {
        try {
            Map<String, Field> columns = columns(entity.getClass());
            createTableIfNotExist(entity.getClass(), columns);
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                Object value = column.getValue().get(entity);
                if (column.getKey().equals(ID) || value == null) {
                    continue;
                }
                if (value instanceof Boolean) {
                    values.put(column.getKey(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    // Every Number is stored as its long value, floats and doubles too, whereas
                    // xUtils 2 keeps fractional types in REAL columns.
                    values.put(column.getKey(), ((Number) value).longValue());
                } else {
                    values.put(column.getKey(), value.toString());
                }
            }
            long id = db.insertOrThrow(table(entity.getClass()), null, values);
            Field idField = columns.get(ID);
            if (idField != null) {
                idField.setInt(entity, (int) id);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        if (tableExists(entityType)) {
            try {
                db.delete(table(entityType), where.getWhere(), where.getArgs());
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        if (tableExists(entityType)) {
            db.delete(table(entityType), null, null);
        }
    }

    /** Deletes these rows, each by its id. */
    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        try {
            for (Object entity : entities) {
                delete(entity.getClass(), WhereBuilder.b(ID, "=", columns(entity.getClass()).get(ID).get(entity)));
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The rows the selector finds, or null while the entity's table does not exist yet. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        if (!tableExists(type)) {
            return null;
        }
        WhereBuilder where = selector.getWhere();
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(table(type), null, where == null ? null : where.getWhere(),
                where == null ? null : where.getArgs(), null, null, selector.getOrderBy())) {
            Map<String, Field> columns = columns(type);
            while (cursor.moveToNext()) {
                T entity = type.newInstance();
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    int index = cursor.getColumnIndex(column.getKey());
                    if (index >= 0 && !cursor.isNull(index)) {
                        column.getValue().set(entity, read(cursor, index, column.getValue().getType()));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    private static String table(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        return table != null ? table.name() : entityType.getName().replace('.', '_');
    }

    /** The entity's columns by name: "id" and the @Column fields, down from its superclasses. */
    private static Map<String, Field> columns(Class<?> entityType) {
        Map<String, Field> columns = new LinkedHashMap<>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                // Only @Column fields and a field named exactly id count here. xUtils 2 also maps
                // unannotated fields of supported types unless they are @Transient, and it takes
                // @Id or _id as the key.
                if (column != null || field.getName().equals(ID)) {
                    field.setAccessible(true);
                    columns.put(column != null ? column.column() : ID, field);
                }
            }
        }
        return columns;
    }

    private boolean tableExists(Class<?> entityType) {
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table(entityType)})) {
            return cursor.moveToFirst();
        }
    }

    private void createTableIfNotExist(Class<?> entityType, Map<String, Field> columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(entityType) + "\" (");
        sql.append("\"" + ID + "\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            if (!column.getKey().equals(ID)) {
                Class<?> type = column.getValue().getType();
                sql.append(", \"").append(column.getKey()).append("\" ").append(type == String.class ? "TEXT" : "INTEGER");
            }
        }
        db.execSQL(sql.append(")").toString());
    }
}
