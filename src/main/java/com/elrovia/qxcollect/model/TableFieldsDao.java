/*
 * Maps TableFields objects to rows of the TABLE_FIELDS table, keyed by the string Uid. Only the
 * nine stored fields pass through this class. bindValues writes them to parameters 1 to 9, and
 * readEntity reads them back from a cursor starting at a given offset. Objects built by readEntity
 * come from the nine-argument constructor, so their keys list is null until a caller sets it.
 * Column order, Properties ordinals, bind indices and cursor offsets must stay aligned.
 */
package com.elrovia.qxcollect.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TableFieldsDao extends AbstractDao<TableFields, String> {

    public static final String TABLENAME = "TABLE_FIELDS";

    /**
     * Properties of entity TableFields.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Uid = new Property(0, String.class, "Uid", true, "UID");
        public final static Property Mid = new Property(1, String.class, "Mid", false, "MID");
        public final static Property Name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property Ftype = new Property(3, int.class, "Ftype", false, "FTYPE");
        public final static Property Ismust = new Property(4, int.class, "Ismust", false, "ISMUST");
        /**
         * Here Delflag is int.class and NOT NULL, unlike the nullable Integer Delflag of
         * ObjectDataBean, so it is always written and read back as a number.
         */
        public final static Property Delflag = new Property(5, int.class, "Delflag", false, "DELFLAG");
        public final static Property Sort = new Property(6, int.class, "Sort", false, "SORT");
        public final static Property Createtime = new Property(7, String.class, "Createtime", false, "CREATETIME");
        public final static Property Updatetime = new Property(8, String.class, "Updatetime", false, "UPDATETIME");
    }


    public TableFieldsDao(DaoConfig config) {
        super(config);
    }
    
    public TableFieldsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, IF NOT EXISTS turns a repeated call into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four int columns, FTYPE to SORT, are NOT NULL; the MID, NAME and two time columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_FIELDS\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Uid
                "\"MID\" TEXT," + // 1: Mid
                "\"NAME\" TEXT," + // 2: Name
                "\"FTYPE\" INTEGER NOT NULL ," + // 3: Ftype
                "\"ISMUST\" INTEGER NOT NULL ," + // 4: Ismust
                "\"DELFLAG\" INTEGER NOT NULL ," + // 5: Delflag
                "\"SORT\" INTEGER NOT NULL ," + // 6: Sort
                "\"CREATETIME\" TEXT," + // 7: Createtime
                "\"UPDATETIME\" TEXT);"); // 8: Updatetime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_FIELDS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TableFields entity) {
        // Clearing first makes every skipped null String end up as NULL instead of a stale value
        // from an earlier bind.
        stmt.clearBindings();
 
        String Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindString(1, Uid);
        }
 
        String Mid = entity.getMid();
        if (Mid != null) {
            stmt.bindString(2, Mid);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
        // The four ints fill parameters 4 to 7 on every call: Ftype, ordinal 3, lands at 4, and
        // Sort, ordinal 6, lands at 7.
        stmt.bindLong(4, entity.getFtype());
        stmt.bindLong(5, entity.getIsmust());
        stmt.bindLong(6, entity.getDelflag());
        stmt.bindLong(7, entity.getSort());
 
        // Createtime and Updatetime come after the int block, at parameters 8 and 9, so they are
        // out of order with the String fields at 1 to 3.
        String Createtime = entity.getCreatetime();
        if (Createtime != null) {
            stmt.bindString(8, Createtime);
        }
 
        String Updatetime = entity.getUpdatetime();
        if (Updatetime != null) {
            stmt.bindString(9, Updatetime);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TableFields entity) {
        // Must stay identical to the DatabaseStatement overload, since either one may write a row.
        stmt.clearBindings();
 
        String Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindString(1, Uid);
        }
 
        String Mid = entity.getMid();
        if (Mid != null) {
            stmt.bindString(2, Mid);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(3, Name);
        }
        stmt.bindLong(4, entity.getFtype());
        stmt.bindLong(5, entity.getIsmust());
        stmt.bindLong(6, entity.getDelflag());
        stmt.bindLong(7, entity.getSort());
 
        String Createtime = entity.getCreatetime();
        if (Createtime != null) {
            stmt.bindString(8, Createtime);
        }
 
        String Updatetime = entity.getUpdatetime();
        if (Updatetime != null) {
            stmt.bindString(9, Updatetime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns UID from the start of this entity's block, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TableFields readEntity(Cursor cursor, int offset) {
        // With offset 9, Ftype is read from column 12 and Updatetime from column 17. KeysList is
        // not a column, so it is left null on the returned object.
        TableFields entity = new TableFields( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Name
            cursor.getInt(offset + 3), // Ftype
            cursor.getInt(offset + 4), // Ismust
            cursor.getInt(offset + 5), // Delflag
            cursor.getInt(offset + 6), // Sort
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Createtime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // Updatetime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TableFields entity, int offset) {
        // Only the stored columns are refilled; the KeysList already on the passed entity is not
        // touched.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFtype(cursor.getInt(offset + 3));
        entity.setIsmust(cursor.getInt(offset + 4));
        entity.setDelflag(cursor.getInt(offset + 5));
        entity.setSort(cursor.getInt(offset + 6));
        entity.setCreatetime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdatetime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TableFields entity, long rowId) {
        // The key stays the caller's Uid; rowId is not used.
        return entity.getUid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TableFields entity) {
        // A null entity yields null rather than a call to getUid.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TableFields entity) {
        // Keyed exactly when Uid is non-null.
        return entity.getUid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to AbstractDao that TableFields entities may be changed in place, as the
        // setter-based readEntity overload does.
        return true;
    }
    
}
