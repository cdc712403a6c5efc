/*
 * Maps TableModel to the SQLite table TABLE_MODEL through greenDAO's AbstractDao, keyed by the
 * text Uid. The ordinals in Properties are the shared contract: createTable lists columns in that
 * order, both bindValues overloads bind ordinal n to parameter n+1, and both readEntity forms read
 * ordinal n from cursor column offset+n. Writes flow from entity through bindValues to a
 * statement, and reads flow from cursor through readEntity to a TableModel. DataCnt has no
 * property or column, so it never reaches the database, and a new field has to be added in all of
 * these places together.
 */
package com.elrovia.qxcollect.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TableModelDao extends AbstractDao<TableModel, String> {
    /**
     * createTable and dropTable spell the name out instead of using this constant, so a rename
     * must touch all three.
     */
    public static final String TABLENAME = "TABLE_MODEL";

    /**
     * Each entry is ordinal, Java type, property name, primary-key flag and column name; only Uid
     * is the key. Column names put an underscore before each inner capital: HasTrack becomes
     * HAS_TRACK, while Haslocation has none and stays HASLOCATION.
     */
    public static class Properties {
        public final static Property Uid = new Property(0, String.class, "Uid", true, "UID");
        public final static Property Name = new Property(1, String.class, "Name", false, "NAME");
        public final static Property Note = new Property(2, String.class, "Note", false, "NOTE");
        public final static Property Haslocation = new Property(3, int.class, "Haslocation", false, "HASLOCATION");
        public final static Property HasTrack = new Property(4, int.class, "HasTrack", false, "HAS_TRACK");
        public final static Property HasPhoto = new Property(5, int.class, "HasPhoto", false, "HAS_PHOTO");
        public final static Property HasSensor = new Property(6, int.class, "HasSensor", false, "HAS_SENSOR");
        public final static Property HasFeature = new Property(7, int.class, "HasFeature", false, "HAS_FEATURE");
        public final static Property Mcategory = new Property(8, String.class, "Mcategory", false, "MCATEGORY");
        public final static Property Mtype = new Property(9, int.class, "Mtype", false, "MTYPE");
        public final static Property Delflag = new Property(10, int.class, "Delflag", false, "DELFLAG");
        public final static Property Owner = new Property(11, String.class, "Owner", false, "OWNER");
        public final static Property Createtime = new Property(12, String.class, "Createtime", false, "CREATETIME");
        public final static Property Updatetime = new Property(13, String.class, "Updatetime", false, "UPDATETIME");
    }


    public TableModelDao(DaoConfig config) {
        super(config);
    }

    public TableModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "TABLE_MODEL", so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The key and every int field are NOT NULL while the other String columns allow NULL,
        // which is why readEntity null-checks only the String columns and never the INTEGER ones.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_MODEL\" (" +
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Uid
                "\"NAME\" TEXT," + // 1: Name
                "\"NOTE\" TEXT," + // 2: Note
                "\"HASLOCATION\" INTEGER NOT NULL ," + // 3: Haslocation
                "\"HAS_TRACK\" INTEGER NOT NULL ," + // 4: HasTrack
                "\"HAS_PHOTO\" INTEGER NOT NULL ," + // 5: HasPhoto
                "\"HAS_SENSOR\" INTEGER NOT NULL ," + // 6: HasSensor
                "\"HAS_FEATURE\" INTEGER NOT NULL ," + // 7: HasFeature
                "\"MCATEGORY\" TEXT," + // 8: Mcategory
                "\"MTYPE\" INTEGER NOT NULL ," + // 9: Mtype
                "\"DELFLAG\" INTEGER NOT NULL ," + // 10: Delflag
                "\"OWNER\" TEXT," + // 11: Owner
                "\"CREATETIME\" TEXT," + // 12: Createtime
                "\"UPDATETIME\" TEXT);"); // 13: Updatetime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TableModel entity) {
        // Resets every parameter to NULL. The statement can be reused for many entities, so
        // without this a null field skipped below would keep the previous entity's value.
        stmt.clearBindings();

        String Uid = entity.getUid();
        // Parameter index is ordinal plus one, so Uid goes to 1 and Mcategory, ordinal 8, goes to
        // 9. A null Uid stays NULL, which the NOT NULL key rejects, so Uid must be set before
        // insert.
        if (Uid != null) {
            stmt.bindString(1, Uid);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }

        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(3, Note);
        }
        // int fields can't be null and are bound unconditionally, widened to long by bindLong.
        stmt.bindLong(4, entity.getHaslocation());
        stmt.bindLong(5, entity.getHasTrack());
        stmt.bindLong(6, entity.getHasPhoto());
        stmt.bindLong(7, entity.getHasSensor());
        stmt.bindLong(8, entity.getHasFeature());

        String Mcategory = entity.getMcategory();
        if (Mcategory != null) {
            stmt.bindString(9, Mcategory);
        }
        stmt.bindLong(10, entity.getMtype());
        stmt.bindLong(11, entity.getDelflag());

        String Owner = entity.getOwner();
        if (Owner != null) {
            stmt.bindString(12, Owner);
        }

        String Createtime = entity.getCreatetime();
        if (Createtime != null) {
            stmt.bindString(13, Createtime);
        }

        String Updatetime = entity.getUpdatetime();
        if (Updatetime != null) {
            stmt.bindString(14, Updatetime);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does; the two must stay identical in indices
     * and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TableModel entity) {
        stmt.clearBindings();

        String Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindString(1, Uid);
        }

        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }

        String Note = entity.getNote();
        if (Note != null) {
            stmt.bindString(3, Note);
        }
        stmt.bindLong(4, entity.getHaslocation());
        stmt.bindLong(5, entity.getHasTrack());
        stmt.bindLong(6, entity.getHasPhoto());
        stmt.bindLong(7, entity.getHasSensor());
        stmt.bindLong(8, entity.getHasFeature());

        String Mcategory = entity.getMcategory();
        if (Mcategory != null) {
            stmt.bindString(9, Mcategory);
        }
        stmt.bindLong(10, entity.getMtype());
        stmt.bindLong(11, entity.getDelflag());

        String Owner = entity.getOwner();
        if (Owner != null) {
            stmt.bindString(12, Owner);
        }

        String Createtime = entity.getCreatetime();
        if (Createtime != null) {
            stmt.bindString(13, Createtime);
        }

        String Updatetime = entity.getUpdatetime();
        if (Updatetime != null) {
            stmt.bindString(14, Updatetime);
        }
    }

    /**
     * offset is where this entity's columns start in the cursor row; only the key column is read,
     * and NULL maps to null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TableModel readEntity(Cursor cursor, int offset) {
        // Passes columns to the 14-argument constructor in ordinal order: with offset 0 Name is
        // column 1, and with offset 5 it is column 6. NULL String columns become null, while int
        // columns are read without a check since the schema forbids NULL there. DataCnt stays -1.
        TableModel entity = new TableModel(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Uid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Note
                cursor.getInt(offset + 3), // Haslocation
                cursor.getInt(offset + 4), // HasTrack
                cursor.getInt(offset + 5), // HasPhoto
                cursor.getInt(offset + 6), // HasSensor
                cursor.getInt(offset + 7), // HasFeature
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Mcategory
                cursor.getInt(offset + 9), // Mtype
                cursor.getInt(offset + 10), // Delflag
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Owner
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // Createtime
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // Updatetime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TableModel entity, int offset) {
        // Overwrites all fourteen persisted fields of an existing instance with the same offsets;
        // DataCnt is not touched, so a count set earlier survives a reload.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHaslocation(cursor.getInt(offset + 3));
        entity.setHasTrack(cursor.getInt(offset + 4));
        entity.setHasPhoto(cursor.getInt(offset + 5));
        entity.setHasSensor(cursor.getInt(offset + 6));
        entity.setHasFeature(cursor.getInt(offset + 7));
        entity.setMcategory(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMtype(cursor.getInt(offset + 9));
        entity.setDelflag(cursor.getInt(offset + 10));
        entity.setOwner(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreatetime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdatetime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    /**
     * The key is the caller-supplied Uid, so the rowId from the insert is ignored.
     */
    @Override
    protected final String updateKeyAfterInsert(TableModel entity, long rowId) {
        return entity.getUid();
    }

    @Override
    public String getKey(TableModel entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TableModel entity) {
        // Unlike getKey, a null entity throws NullPointerException here; otherwise an entity has a
        // key once Uid is set.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
