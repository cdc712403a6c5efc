/*
 * Maps TableFieldKey objects to rows of the TABLE_FIELD_KEY table, keyed by the string Uid, in the
 * same way as the DAO for OBJECT_DATA_BEAN. Writes go through bindValues, which fills parameters 1
 * to 6 in column order. Reads go through readKey and readEntity, which take the same six columns
 * from a cursor starting at a given offset. The Properties ordinals, the CREATE TABLE order, the
 * bind indices and the cursor offsets must change together.
 */
package com.elrovia.qxcollect.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TableFieldKeyDao extends AbstractDao<TableFieldKey, String> {

    public static final String TABLENAME = "TABLE_FIELD_KEY";

    /**
     * Properties of entity TableFieldKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag. Ordinal n is read at cursor offset+n and bound
         * at parameter n+1, so Sort, ordinal 5, is bound at parameter 6.
         */
        public final static Property Uid = new Property(0, String.class, "Uid", true, "UID");
        public final static Property Mid = new Property(1, String.class, "Mid", false, "MID");
        public final static Property Fid = new Property(2, String.class, "Fid", false, "FID");
        public final static Property KeyString = new Property(3, String.class, "KeyString", false, "KEY_STRING");
        public final static Property ValueString = new Property(4, String.class, "ValueString", false, "VALUE_STRING");
        /**
         * Sort is int.class, the only non-key column here declared NOT NULL, so it is always bound
         * and is read without a null check.
         */
        public final static Property Sort = new Property(5, int.class, "Sort", false, "SORT");
    }


    public TableFieldKeyDao(DaoConfig config) {
        super(config);
    }
    
    public TableFieldKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, IF NOT EXISTS makes a repeated call a no-op instead of an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_FIELD_KEY\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Uid
                "\"MID\" TEXT," + // 1: Mid
                "\"FID\" TEXT," + // 2: Fid
                "\"KEY_STRING\" TEXT," + // 3: KeyString
                "\"VALUE_STRING\" TEXT," + // 4: ValueString
                "\"SORT\" INTEGER NOT NULL );"); // 5: Sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing true for ifExists avoids an error when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_FIELD_KEY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TableFieldKey entity) {
        // The String fields below are skipped when null, so clearing first leaves them NULL rather
        // than holding a value from an earlier bind on the same statement.
        stmt.clearBindings();
 
        String Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindString(1, Uid);
        }
 
        String Mid = entity.getMid();
        if (Mid != null) {
            stmt.bindString(2, Mid);
        }
 
        String Fid = entity.getFid();
        if (Fid != null) {
            stmt.bindString(3, Fid);
        }
 
        String KeyString = entity.getKeyString();
        if (KeyString != null) {
            stmt.bindString(4, KeyString);
        }
 
        String ValueString = entity.getValueString();
        if (ValueString != null) {
            stmt.bindString(5, ValueString);
        }
        // Sort is primitive, so it is bound on every call, which matches the SORT INTEGER NOT NULL
        // column.
        stmt.bindLong(6, entity.getSort());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TableFieldKey entity) {
        // Must mirror the DatabaseStatement overload parameter for parameter, since either one may
        // be used to write a row.
        stmt.clearBindings();
 
        String Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindString(1, Uid);
        }
 
        String Mid = entity.getMid();
        if (Mid != null) {
            stmt.bindString(2, Mid);
        }
 
        String Fid = entity.getFid();
        if (Fid != null) {
            stmt.bindString(3, Fid);
        }
 
        String KeyString = entity.getKeyString();
        if (KeyString != null) {
            stmt.bindString(4, KeyString);
        }
 
        String ValueString = entity.getValueString();
        if (ValueString != null) {
            stmt.bindString(5, ValueString);
        }
        stmt.bindLong(6, entity.getSort());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads UID from the first column of this entity's block; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TableFieldKey readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns map to positions 0 to 5 directly. With offset 6, KeyString is
        // read from column 9 and Sort from column 11.
        TableFieldKey entity = new TableFieldKey( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Fid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // KeyString
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ValueString
            cursor.getInt(offset + 5) // Sort
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TableFieldKey entity, int offset) {
        // Refills an existing entity from the row, setting each nullable field to null when its
        // column is NULL.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setKeyString(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValueString(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSort(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TableFieldKey entity, long rowId) {
        // Keeps the Uid the caller chose; the SQLite row id passed in is not used as the key.
        return entity.getUid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TableFieldKey entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TableFieldKey entity) {
        // True exactly when Uid is set.
        return entity.getUid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
