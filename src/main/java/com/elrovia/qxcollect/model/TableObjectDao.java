/*
 * Maps TableObject to the SQLite table TABLE_OBJECT through greenDAO's AbstractDao, keyed by the
 * text Uid. The ordinals in Properties tie the other members together: createTable lists the five
 * columns in that order, bindValues binds ordinal n to parameter n+1, and readEntity reads ordinal
 * n from column offset+n. Unlike TableModelDao, every column except UID is nullable, including the
 * integer DELFLAG. As a result, every field is null-checked both when binding and when reading.
 */
package com.elrovia.qxcollect.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TableObjectDao extends AbstractDao<TableObject, String> {
    public static final String TABLENAME = "TABLE_OBJECT";

    public static class Properties {
        public final static Property Uid = new Property(0, String.class, "Uid", true, "UID");
        public final static Property Mid = new Property(1, String.class, "Mid", false, "MID");
        /**
         * Integer.class, not int.class, matches the boxed field and the nullable DELFLAG column.
         */
        public final static Property Delflag = new Property(2, Integer.class, "Delflag", false, "DELFLAG");
        public final static Property Createtime = new Property(3, String.class, "Createtime", false, "CREATETIME");
        public final static Property Updatetime = new Property(4, String.class, "Updatetime", false, "UPDATETIME");
    }


    public TableObjectDao(DaoConfig config) {
        super(config);
    }

    public TableObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only UID is NOT NULL; DELFLAG is a plain INTEGER, so a row may hold NULL there.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_OBJECT\" (" +
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Uid
                "\"MID\" TEXT," + // 1: Mid
                "\"DELFLAG\" INTEGER," + // 2: Delflag
                "\"CREATETIME\" TEXT," + // 3: Createtime
                "\"UPDATETIME\" TEXT);"); // 4: Updatetime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_OBJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TableObject entity) {
        // Clearing first makes every skipped null field bind as NULL instead of keeping a value
        // from an earlier use of the statement. A null Uid therefore reaches the NOT NULL key as
        // NULL and the write fails.
        stmt.clearBindings();

        String Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindString(1, Uid);
        }

        String Mid = entity.getMid();
        if (Mid != null) {
            stmt.bindString(2, Mid);
        }

        // Delflag is unboxed into bindLong only when non-null; unboxing a null Integer would throw
        // NullPointerException, so the check is required and not only a way to write NULL.
        Integer Delflag = entity.getDelflag();
        if (Delflag != null) {
            stmt.bindLong(3, Delflag);
        }

        String Createtime = entity.getCreatetime();
        if (Createtime != null) {
            stmt.bindString(4, Createtime);
        }

        String Updatetime = entity.getUpdatetime();
        if (Updatetime != null) {
            stmt.bindString(5, Updatetime);
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload does; both use the same index layout.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TableObject entity) {
        stmt.clearBindings();

        String Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindString(1, Uid);
        }

        String Mid = entity.getMid();
        if (Mid != null) {
            stmt.bindString(2, Mid);
        }

        Integer Delflag = entity.getDelflag();
        if (Delflag != null) {
            stmt.bindLong(3, Delflag);
        }

        String Createtime = entity.getCreatetime();
        if (Createtime != null) {
            stmt.bindString(4, Createtime);
        }

        String Updatetime = entity.getUpdatetime();
        if (Updatetime != null) {
            stmt.bindString(5, Updatetime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TableObject readEntity(Cursor cursor, int offset) {
        // cursor.isNull guards Delflag too, so a NULL column gives a null Integer. A non-NULL
        // value from getInt is boxed, so 1 becomes Integer 1.
        TableObject entity = new TableObject(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Uid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Mid
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // Delflag
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Createtime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // Updatetime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TableObject entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Same null guard as the constructor form, so reloading an entity can set Delflag back to
        // null.
        entity.setDelflag(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCreatetime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdatetime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(TableObject entity, long rowId) {
        // rowId is ignored; the key stays the Uid the caller assigned.
        return entity.getUid();
    }

    @Override
    public String getKey(TableObject entity) {
        if (entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TableObject entity) {
        // Throws NullPointerException on a null entity, unlike getKey.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
