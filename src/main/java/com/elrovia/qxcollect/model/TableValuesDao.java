/*
 * Maps TableValues objects to the TABLE_VALUES SQLite table for greenDAO's AbstractDao, keyed by
 * the caller-supplied string UID. createTable and dropTable manage the schema, bindValues writes
 * nine fields into a prepared statement, and readKey and the two readEntity methods rebuild fields
 * from a cursor row. One column order links them all: Properties ordinal n, bind parameter n+1 and
 * cursor column offset+n. DataType is the only NOT NULL value column; Delflag is a nullable
 * Integer, so it is bound only when present and checked with isNull when read.
 */
package com.elrovia.qxcollect.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TABLE_VALUES".
*/
public class TableValuesDao extends AbstractDao<TableValues, String> {

    /**
     * Must match the table name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "TABLE_VALUES";

    /**
     * Properties of entity TableValues.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Uid = new Property(0, String.class, "Uid", true, "UID");
        public final static Property Oid = new Property(1, String.class, "Oid", false, "OID");
        public final static Property Mid = new Property(2, String.class, "Mid", false, "MID");
        public final static Property Fid = new Property(3, String.class, "Fid", false, "FID");
        public final static Property Vvalue = new Property(4, String.class, "Vvalue", false, "VVALUE");
        /**
         * The Java name DataType maps to the column DATA_TYPE, so query code should use this
         * Property rather than building the column name from the field name.
         */
        public final static Property DataType = new Property(5, int.class, "DataType", false, "DATA_TYPE");
        /**
         * Declared with Integer.class rather than int.class, matching the DELFLAG column, which is
         * not NOT NULL.
         */
        public final static Property Delflag = new Property(6, Integer.class, "Delflag", false, "DELFLAG");
        public final static Property Createtime = new Property(7, String.class, "Createtime", false, "CREATETIME");
        public final static Property Updatetime = new Property(8, String.class, "Updatetime", false, "UPDATETIME");
    }


    public TableValuesDao(DaoConfig config) {
        super(config);
    }
    
    public TableValuesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "TABLE_VALUES"
        // (...), so calling it on an existing schema is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_VALUES\" (" +
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Uid
                "\"OID\" TEXT," + // 1: Oid
                "\"MID\" TEXT," + // 2: Mid
                "\"FID\" TEXT," + // 3: Fid
                "\"VVALUE\" TEXT," + // 4: Vvalue
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 5: DataType
                "\"DELFLAG\" INTEGER," + // 6: Delflag
                "\"CREATETIME\" TEXT," + // 7: Createtime
                "\"UPDATETIME\" TEXT);"); // 8: Updatetime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_VALUES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TableValues entity) {
        // Clearing first matters because a field skipped as null must bind as SQL NULL, not as the
        // value left from the previous entity on the reused statement.
        stmt.clearBindings();
 
        String Uid = entity.getUid();
        if (Uid != null) {
            // Parameters are 1-based: Uid (ordinal 0) at 1 through Updatetime (ordinal 8) at 9. A
            // null Uid leaves parameter 1 NULL, which the primary key rejects.
            stmt.bindString(1, Uid);
        }
 
        String Oid = entity.getOid();
        if (Oid != null) {
            stmt.bindString(2, Oid);
        }
 
        String Mid = entity.getMid();
        if (Mid != null) {
            stmt.bindString(3, Mid);
        }
 
        String Fid = entity.getFid();
        if (Fid != null) {
            stmt.bindString(4, Fid);
        }
 
        String Vvalue = entity.getVvalue();
        if (Vvalue != null) {
            stmt.bindString(5, Vvalue);
        }
        // DataType is a primitive, so it is always bound, with 0 when never set.
        stmt.bindLong(6, entity.getDataType());
 
        Integer Delflag = entity.getDelflag();
        if (Delflag != null) {
            // The Integer is unboxed into bindLong only after the null check; a null Delflag
            // leaves parameter 7 NULL.
            stmt.bindLong(7, Delflag);
        }
 
        String Createtime = entity.getCreatetime();
        if (Createtime != null) {
            stmt.bindString(8, Createtime);
        }
 
        String Updatetime = entity.getUpdatetime();
        if (Updatetime != null) {
            stmt.bindString(9, Updatetime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TableValues entity) {
        // Same binding for the platform SQLiteStatement; both versions must keep identical indexes
        // and order.
        stmt.clearBindings();
 
        String Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindString(1, Uid);
        }
 
        String Oid = entity.getOid();
        if (Oid != null) {
            stmt.bindString(2, Oid);
        }
 
        String Mid = entity.getMid();
        if (Mid != null) {
            stmt.bindString(3, Mid);
        }
 
        String Fid = entity.getFid();
        if (Fid != null) {
            stmt.bindString(4, Fid);
        }
 
        String Vvalue = entity.getVvalue();
        if (Vvalue != null) {
            stmt.bindString(5, Vvalue);
        }
        stmt.bindLong(6, entity.getDataType());
 
        Integer Delflag = entity.getDelflag();
        if (Delflag != null) {
            stmt.bindLong(7, Delflag);
        }
 
        String Createtime = entity.getCreatetime();
        if (Createtime != null) {
            stmt.bindString(8, Createtime);
        }
 
        String Updatetime = entity.getUpdatetime();
        if (Updatetime != null) {
            stmt.bindString(9, Updatetime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // With offset 4, for example, Uid comes from column 4 and Updatetime from column 12.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TableValues readEntity(Cursor cursor, int offset) {
        // Arguments follow the TableValues constructor's order; Delflag uses isNull like the text
        // columns because its column may hold NULL, and only DataType is read directly.
        TableValues entity = new TableValues(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Oid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Mid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Fid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Vvalue
            cursor.getInt(offset + 5), // DataType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // Delflag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Createtime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // Updatetime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TableValues entity, int offset) {
        // Refills an existing object in place from the same columns; VvalueTemp is not mapped and
        // keeps whatever it held.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVvalue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDataType(cursor.getInt(offset + 5));
        entity.setDelflag(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCreatetime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdatetime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final String updateKeyAfterInsert(TableValues entity, long rowId) {
        // rowId is ignored because the key is the caller-assigned Uid, returned unchanged from the
        // entity.
        return entity.getUid();
    }
    
    @Override
    public String getKey(TableValues entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(TableValues entity) {
        // Dereferences entity directly, so a null entity throws NullPointerException, unlike
        // getKey.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
