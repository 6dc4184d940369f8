/*
 * Stand-in for LiteOrm (com.litesuits.orm.LiteOrm), written from the app's calls.
 *
 * A small working ORM over android.database.sqlite with only the members the app calls:
 * newCascadeInstance, setDebugged, close, insert, update, delete(Class, WhereBuilder),
 * query(QueryBuilder) and queryById (long and String keys).
 *
 * Mapping: one table per entity class, named by @Table (else the class's simple name), created on
 * first use (columns added later to the class are added to an existing table). Every non-static,
 * non-transient, non-synthetic field of the class and its superclasses is a column named after the
 * field, except @Ignore fields. boolean/byte/short/int/long (and boxes) are INTEGER, float/double
 * REAL, String and char TEXT, byte[] a BLOB, and any other value (arrays, Serializable objects) a
 * BLOB written with Java serialization (a value that cannot be serialized is stored as NULL and
 * logged). @NotNull gives NOT NULL, @Unique gives UNIQUE, @PrimaryKey gives PRIMARY KEY; with
 * AssignType.AUTO_INCREMENT SQLite assigns the key when the field is 0/null. A class without
 * @PrimaryKey uses its field named "id", if any, as the key.
 *
 * Instances: every call of newCascadeInstance returns a new handle; handles on the same database
 * file share one SQLiteOpenHelper, counted, so closing one handle leaves the others working. A
 * closed handle throws IllegalStateException. Handles may be used from any thread.
 * "Cascade" only names the factory: no relation mapping is done.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiteOrm {

    private static final String TAG = "LiteOrm";

    /** Open databases by file path, shared by all handles on that file. */
    private static final Map<String, SharedDb> OPEN = new HashMap<String, SharedDb>();
    /** Mapping of each entity class, computed once. */
    private static final Map<Class<?>, Entity> ENTITIES = new HashMap<Class<?>, Entity>();

    private final SharedDb shared;
    private volatile boolean debugged;
    private volatile boolean closed;

    private LiteOrm(SharedDb shared) {
        this.shared = shared;
    }

    /** Opens (creating if needed) the database {@code dbName} of the app and returns a new handle. */
    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        if (context == null) {
            throw new IllegalArgumentException("LiteOrm: context is null");
        }
        if (dbName == null || dbName.isEmpty()) {
            throw new IllegalArgumentException("LiteOrm: database name is empty");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath(dbName).getAbsolutePath();
        synchronized (OPEN) {
            SharedDb db = OPEN.get(path);
            if (db == null) {
                db = new SharedDb(path, new Helper(app, dbName));
                OPEN.put(path, db);
            }
            db.refs++;
            return new LiteOrm(db);
        }
    }

    /** When true, every SQL statement this handle runs is logged. */
    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /** Releases this handle; the database closes when its last handle is closed. */
    public void close() {
        synchronized (OPEN) {
            if (closed) {
                return;
            }
            closed = true;
            if (--shared.refs <= 0) {
                OPEN.remove(shared.path);
                shared.helper.close();
            }
        }
    }

    /** Writes a new row; returns its row id, or -1 if SQLite refused it (e.g. a duplicate key). */
    public long insert(Object entity) {
        if (entity == null) {
            return -1;
        }
        Entity e = entity(entity.getClass());
        SQLiteDatabase db = open(e);
        Column pk = e.primaryKey;
        boolean autoKey = pk != null && pk.assign == AssignType.AUTO_INCREMENT && isUnsetKey(get(pk, entity));
        ContentValues values = new ContentValues();
        for (Column c : e.columns) {
            if (c == pk && autoKey) {
                continue;
            }
            put(values, c, get(c, entity));
        }
        debug("INSERT INTO " + e.table + " " + values);
        long rowId = db.insert(q(e.table), values.size() == 0 ? q(e.columns.get(0).name) : null, values);
        if (autoKey && rowId != -1) {
            setKey(pk, entity, rowId);
        }
        return rowId;
    }

    /** Rewrites the row with the entity's primary key; returns the number of rows changed. */
    public int update(Object entity) {
        if (entity == null) {
            return 0;
        }
        Entity e = entity(entity.getClass());
        Column pk = requireKey(e);
        SQLiteDatabase db = open(e);
        Object key = get(pk, entity);
        if (key == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        for (Column c : e.columns) {
            if (c != pk) {
                put(values, c, get(c, entity));
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        debug("UPDATE " + e.table + " " + values + " WHERE " + pk.name + "=" + key);
        return db.update(q(e.table), values, q(pk.name) + "=?", new String[]{keyArg(key)});
    }

    /** Deletes every row of the class's table where all the builder's terms hold. */
    public <T> int delete(Class<T> claxx, WhereBuilder where) {
        Entity e = entity(claxx);
        SQLiteDatabase db = open(e);
        String selection = where == null ? null : where.getSelection();
        String[] args = where == null ? null : where.getSelectionArgs();
        debug("DELETE FROM " + e.table + " WHERE " + selection + " " + argsText(args));
        return db.delete(q(e.table), selection, args);
    }

    /** Returns every row matching the builder, in its order; an empty list when none. */
    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Class<T> claxx = builder.getQueryClass();
        Entity e = entity(claxx);
        SQLiteDatabase db = open(e);
        WhereBuilder where = builder.getWhereBuilder();
        String selection = where.getSelection();
        String[] args = where.getSelectionArgs();
        debug("SELECT * FROM " + e.table + " WHERE " + selection + " " + argsText(args)
                + " ORDER BY " + builder.getOrderBy());
        return read(db.query(q(e.table), null, selection, args, null, null, builder.getOrderBy()), e, claxx);
    }

    /** Returns the row whose primary key is {@code id}, or null. */
    public <T> T queryById(long id, Class<T> claxx) {
        return queryByKey(String.valueOf(id), claxx);
    }

    /** Returns the row whose primary key is {@code id}, or null. */
    public <T> T queryById(String id, Class<T> claxx) {
        if (id == null) {
            return null;
        }
        return queryByKey(id, claxx);
    }

    // =============================================================================================

    private <T> T queryByKey(String key, Class<T> claxx) {
        Entity e = entity(claxx);
        Column pk = requireKey(e);
        SQLiteDatabase db = open(e);
        debug("SELECT * FROM " + e.table + " WHERE " + pk.name + "=" + key);
        ArrayList<T> rows = read(db.query(q(e.table), null, q(pk.name) + "=?", new String[]{key},
                null, null, null, "1"), e, claxx);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T> ArrayList<T> read(Cursor cursor, Entity e, Class<T> claxx) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T item = newInstance(claxx);
                for (Column c : e.columns) {
                    int index = cursor.getColumnIndex(c.name);
                    if (index >= 0) {
                        set(c, item, cursor, index);
                    }
                }
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private SQLiteDatabase open(Entity e) {
        if (closed) {
            throw new IllegalStateException("LiteOrm: this instance is closed");
        }
        SQLiteDatabase db = shared.helper.getWritableDatabase();
        synchronized (shared) {
            if (db != shared.lastDb) {
                // (re)opened connection, e.g. after the file was closed from outside: check tables again
                shared.tables.clear();
                shared.lastDb = db;
            }
            if (!shared.tables.contains(e.table)) {
                createOrAlter(db, e);
                shared.tables.add(e.table);
            }
        }
        return db;
    }

    private void createOrAlter(SQLiteDatabase db, Entity e) {
        Set<String> existing = new HashSet<String>();
        Cursor info = db.rawQuery("PRAGMA table_info(" + q(e.table) + ")", null);
        try {
            int nameIndex = info.getColumnIndex("name");
            while (info.moveToNext()) {
                existing.add(info.getString(nameIndex));
            }
        } finally {
            info.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(e.table)).append(" (");
            for (int i = 0; i < e.columns.size(); i++) {
                Column c = e.columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(q(c.name)).append(' ').append(c.kind.sqlType);
                if (c == e.primaryKey) {
                    sql.append(" PRIMARY KEY");
                    if (c.assign == AssignType.AUTO_INCREMENT && c.kind.sqlType.equals("INTEGER")) {
                        sql.append(" AUTOINCREMENT");
                    }
                }
                if (c.notNull) {
                    sql.append(" NOT NULL");
                }
                if (c.unique) {
                    sql.append(" UNIQUE");
                }
            }
            sql.append(')');
            debug(sql.toString());
            db.execSQL(sql.toString());
        } else {
            for (Column c : e.columns) {
                if (!existing.contains(c.name)) {
                    String sql = "ALTER TABLE " + q(e.table) + " ADD COLUMN " + q(c.name) + " " + c.kind.sqlType;
                    debug(sql);
                    db.execSQL(sql);
                }
            }
        }
    }

    private void debug(String message) {
        if (debugged) {
            Log.d(TAG, message);
        }
    }

    private static String argsText(String[] args) {
        if (args == null) {
            return "[]";
        }
        return java.util.Arrays.toString(args);
    }

    private static String q(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static Column requireKey(Entity e) {
        if (e.primaryKey == null) {
            throw new IllegalArgumentException("LiteOrm: " + e.type.getName() + " has no @PrimaryKey");
        }
        return e.primaryKey;
    }

    private static boolean isUnsetKey(Object key) {
        return key == null || (key instanceof Number && ((Number) key).longValue() == 0);
    }

    private static String keyArg(Object key) {
        if (key instanceof Boolean) {
            return ((Boolean) key) ? "1" : "0";
        }
        return String.valueOf(key);
    }

    private static <T> T newInstance(Class<T> claxx) {
        try {
            Constructor<T> ctor = claxx.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception ex) {
            throw new IllegalStateException("LiteOrm: cannot create " + claxx.getName()
                    + " (it needs a constructor without arguments)", ex);
        }
    }

    // ---- field <-> column ----

    private static Object get(Column c, Object entity) {
        try {
            return c.field.get(entity);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void setKey(Column pk, Object entity, long rowId) {
        try {
            switch (pk.kind) {
                case LONG: pk.field.set(entity, rowId); break;
                case INT: pk.field.set(entity, (int) rowId); break;
                case SHORT: pk.field.set(entity, (short) rowId); break;
                case BYTE: pk.field.set(entity, (byte) rowId); break;
                default: break;
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void put(ContentValues values, Column c, Object v) {
        // Android writes ContentValues keys into the SQL as they are, so they are quoted here.
        String n = q(c.name);
        if (v == null) {
            values.putNull(n);
            return;
        }
        switch (c.kind) {
            case BOOLEAN: values.put(n, ((Boolean) v) ? 1L : 0L); break;
            case BYTE: case SHORT: case INT: case LONG: values.put(n, ((Number) v).longValue()); break;
            case FLOAT: case DOUBLE: values.put(n, ((Number) v).doubleValue()); break;
            case CHAR: case STRING: values.put(n, v.toString()); break;
            case BYTES: values.put(n, (byte[]) v); break;
            default:
                byte[] blob = serialize(v, c);
                if (blob == null) {
                    values.putNull(n);
                } else {
                    values.put(n, blob);
                }
                break;
        }
    }

    private static void set(Column c, Object target, Cursor cursor, int i) {
        Field f = c.field;
        try {
            if (cursor.isNull(i)) {
                if (!f.getType().isPrimitive()) {
                    f.set(target, null);
                }
                return;
            }
            switch (c.kind) {
                case BOOLEAN: f.set(target, cursor.getLong(i) != 0); break;
                case BYTE: f.set(target, (byte) cursor.getLong(i)); break;
                case SHORT: f.set(target, (short) cursor.getLong(i)); break;
                case INT: f.set(target, (int) cursor.getLong(i)); break;
                case LONG: f.set(target, cursor.getLong(i)); break;
                case FLOAT: f.set(target, (float) cursor.getDouble(i)); break;
                case DOUBLE: f.set(target, cursor.getDouble(i)); break;
                case CHAR: {
                    String s = cursor.getString(i);
                    if (!s.isEmpty()) {
                        f.set(target, s.charAt(0));
                    }
                    break;
                }
                case STRING: f.set(target, cursor.getString(i)); break;
                case BYTES: f.set(target, cursor.getBlob(i)); break;
                default: f.set(target, deserialize(cursor.getBlob(i), c, target.getClass())); break;
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static byte[] serialize(Object v, Column c) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(v);
            out.close();
            return bytes.toByteArray();
        } catch (IOException ex) {
            Log.w(TAG, "cannot store field " + c.field + " (value not serializable), stored as NULL", ex);
            return null;
        }
    }

    private static Object deserialize(byte[] blob, Column c, Class<?> owner) {
        try {
            ObjectInputStream in = new LoaderObjectInputStream(new ByteArrayInputStream(blob), owner.getClassLoader());
            try {
                Object value = in.readObject();
                return c.field.getType().isInstance(value) ? value : null;
            } finally {
                in.close();
            }
        } catch (Exception ex) {
            Log.w(TAG, "cannot read field " + c.field + ", left null", ex);
            return null;
        }
    }

    /** Resolves classes through the entity's class loader first. */
    private static final class LoaderObjectInputStream extends ObjectInputStream {
        private final ClassLoader loader;

        LoaderObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
            super(in);
            this.loader = loader;
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            if (loader != null) {
                try {
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException ignored) {
                    // fall through to the default lookup (primitives etc.)
                }
            }
            return super.resolveClass(desc);
        }
    }

    // ---- entity mapping ----

    private static Entity entity(Class<?> type) {
        synchronized (ENTITIES) {
            Entity e = ENTITIES.get(type);
            if (e == null) {
                e = new Entity(type);
                ENTITIES.put(type, e);
            }
            return e;
        }
    }

    private enum Kind {
        BOOLEAN("INTEGER"), BYTE("INTEGER"), SHORT("INTEGER"), INT("INTEGER"), LONG("INTEGER"),
        FLOAT("REAL"), DOUBLE("REAL"), CHAR("TEXT"), STRING("TEXT"), BYTES("BLOB"), SERIAL("BLOB");

        final String sqlType;

        Kind(String sqlType) {
            this.sqlType = sqlType;
        }

        static Kind of(Class<?> t) {
            if (t == boolean.class || t == Boolean.class) return BOOLEAN;
            if (t == byte.class || t == Byte.class) return BYTE;
            if (t == short.class || t == Short.class) return SHORT;
            if (t == int.class || t == Integer.class) return INT;
            if (t == long.class || t == Long.class) return LONG;
            if (t == float.class || t == Float.class) return FLOAT;
            if (t == double.class || t == Double.class) return DOUBLE;
            if (t == char.class || t == Character.class) return CHAR;
            if (t == String.class) return STRING;
            if (t == byte[].class) return BYTES;
            return SERIAL;
        }
    }

    private static final class Column {
        final Field field;
        final String name;
        final Kind kind;
        final boolean notNull;
        final boolean unique;
        final AssignType assign;

        Column(Field field, AssignType assign) {
            this.field = field;
            this.name = field.getName();
            this.kind = Kind.of(field.getType());
            this.notNull = field.isAnnotationPresent(NotNull.class);
            this.unique = field.isAnnotationPresent(Unique.class);
            this.assign = assign;
            field.setAccessible(true);
        }
    }

    private static final class Entity {
        final Class<?> type;
        final String table;
        final List<Column> columns = new ArrayList<Column>();
        final Column primaryKey;

        Entity(Class<?> type) {
            this.type = type;
            Table t = type.getAnnotation(Table.class);
            this.table = t != null && !t.value().isEmpty() ? t.value() : type.getSimpleName();
            // Subclass fields first, so a field hides a superclass field of the same name.
            Map<String, Field> fields = new LinkedHashMap<String, Field>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class) || fields.containsKey(f.getName())) {
                        continue;
                    }
                    fields.put(f.getName(), f);
                }
            }
            Column key = null;
            Column idFallback = null;
            for (Field f : fields.values()) {
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                Column c = new Column(f, pk != null ? pk.value() : AssignType.BY_MYSELF);
                columns.add(c);
                if (pk != null && key == null) {
                    key = c;
                } else if (f.getName().equals("id")) {
                    idFallback = c;
                }
            }
            if (columns.isEmpty()) {
                throw new IllegalArgumentException("LiteOrm: " + type.getName() + " has no field to store");
            }
            this.primaryKey = key != null ? key : idFallback;
        }
    }

    // ---- shared database ----

    private static final class SharedDb {
        final String path;
        final SQLiteOpenHelper helper;
        final Set<String> tables = new HashSet<String>();
        SQLiteDatabase lastDb;
        int refs;

        SharedDb(String path, SQLiteOpenHelper helper) {
            this.path = path;
            this.helper = helper;
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // tables are created on first use of each entity class
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // one version only
        }
    }
}
