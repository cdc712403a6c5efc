/*
 * Maps TableUser objects to rows of the TABLE_USER SQLite table for greenDAO's AbstractDao, keyed
 * by the string UID column. createTable and dropTable issue the schema statements, bindValues
 * copies an entity's eleven fields into a prepared statement, and readKey plus the two readEntity
 * methods turn a cursor row back into fields. All of these share one column order: Properties
 * ordinal n, SQL parameter n+1 and cursor column offset+n name the same field, so adding or moving
 * a column means changing every method together. The database never generates the key; the caller
 * must set Uid before inserting.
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
 * DAO for table "TABLE_USER".
*/
public class TableUserDao extends AbstractDao<TableUser, String> {

    /**
     * Must match the quoted table name written into the createTable and dropTable SQL; changing
     * one without the others points the DAO at a different table.
     */
    public static final String TABLENAME = "TABLE_USER";

    /**
     * Properties of entity TableUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal that sets the cursor column and, plus one, the bind
         * index; the boolean marks the primary key, and only Uid has it set.
         */
        public final static Property Uid = new Property(0, String.class, "Uid", true, "UID");
        public final static Property Updatetime = new Property(1, String.class, "Updatetime", false, "UPDATETIME");
        public final static Property Createtime = new Property(2, String.class, "Createtime", false, "CREATETIME");
        /**
         * Delflag, Usertype and Role are primitive int, which is why their columns are INTEGER NOT
         * NULL and why bindValues binds them with no null check.
         */
        public final static Property Delflag = new Property(3, int.class, "Delflag", false, "DELFLAG");
        public final static Property Authkey = new Property(4, String.class, "Authkey", false, "AUTHKEY");
        public final static Property Usertype = new Property(5, int.class, "Usertype", false, "USERTYPE");
        public final static Property Roledate = new Property(6, String.class, "Roledate", false, "ROLEDATE");
        public final static Property Role = new Property(7, int.class, "Role", false, "ROLE");
        public final static Property Mobile = new Property(8, String.class, "Mobile", false, "MOBILE");
        public final static Property Password = new Property(9, String.class, "Password", false, "PASSWORD");
        public final static Property Username = new Property(10, String.class, "Username", false, "USERNAME");
    }


    public TableUserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Both constructors only pass configuration up to AbstractDao; this one also ties the DAO to a
     * session.
     */
    public TableUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "TABLE_USER" (...),
        // so running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_USER\" (" +
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Uid
                "\"UPDATETIME\" TEXT," + // 1: Updatetime
                "\"CREATETIME\" TEXT," + // 2: Createtime
                "\"DELFLAG\" INTEGER NOT NULL ," + // 3: Delflag
                "\"AUTHKEY\" TEXT," + // 4: Authkey
                "\"USERTYPE\" INTEGER NOT NULL ," + // 5: Usertype
                "\"ROLEDATE\" TEXT," + // 6: Roledate
                "\"ROLE\" INTEGER NOT NULL ," + // 7: Role
                "\"MOBILE\" TEXT," + // 8: Mobile
                "\"PASSWORD\" TEXT," + // 9: Password
                "\"USERNAME\" TEXT);"); // 10: Username
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TableUser entity) {
        // Statements are reused across entities, so bindings are cleared first; any parameter
        // skipped below for a null field then stays SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        String Uid = entity.getUid();
        if (Uid != null) {
            // Bind indexes are 1-based: ordinal 0 (Uid) goes to parameter 1 and ordinal 10
            // (Username) to 11. A null Uid leaves parameter 1 NULL, which the NOT NULL primary key
            // rejects.
            stmt.bindString(1, Uid);
        }
 
        String Updatetime = entity.getUpdatetime();
        if (Updatetime != null) {
            stmt.bindString(2, Updatetime);
        }
 
        String Createtime = entity.getCreatetime();
        if (Createtime != null) {
            stmt.bindString(3, Createtime);
        }
        // A primitive can't be null, so the int fields are always written, even when their value
        // is 0.
        stmt.bindLong(4, entity.getDelflag());
 
        String Authkey = entity.getAuthkey();
        if (Authkey != null) {
            stmt.bindString(5, Authkey);
        }
        stmt.bindLong(6, entity.getUsertype());
 
        String Roledate = entity.getRoledate();
        if (Roledate != null) {
            stmt.bindString(7, Roledate);
        }
        stmt.bindLong(8, entity.getRole());
 
        String Mobile = entity.getMobile();
        if (Mobile != null) {
            stmt.bindString(9, Mobile);
        }
 
        String Password = entity.getPassword();
        if (Password != null) {
            stmt.bindString(10, Password);
        }
 
        String Username = entity.getUsername();
        if (Username != null) {
            stmt.bindString(11, Username);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TableUser entity) {
        // Same binding as the DatabaseStatement version, for the platform SQLiteStatement; both
        // must keep identical indexes and order.
        stmt.clearBindings();
 
        String Uid = entity.getUid();
        if (Uid != null) {
            stmt.bindString(1, Uid);
        }
 
        String Updatetime = entity.getUpdatetime();
        if (Updatetime != null) {
            stmt.bindString(2, Updatetime);
        }
 
        String Createtime = entity.getCreatetime();
        if (Createtime != null) {
            stmt.bindString(3, Createtime);
        }
        stmt.bindLong(4, entity.getDelflag());
 
        String Authkey = entity.getAuthkey();
        if (Authkey != null) {
            stmt.bindString(5, Authkey);
        }
        stmt.bindLong(6, entity.getUsertype());
 
        String Roledate = entity.getRoledate();
        if (Roledate != null) {
            stmt.bindString(7, Roledate);
        }
        stmt.bindLong(8, entity.getRole());
 
        String Mobile = entity.getMobile();
        if (Mobile != null) {
            stmt.bindString(9, Mobile);
        }
 
        String Password = entity.getPassword();
        if (Password != null) {
            stmt.bindString(10, Password);
        }
 
        String Username = entity.getUsername();
        if (Username != null) {
            stmt.bindString(11, Username);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor; with offset 3, Uid is
        // read from column 3 and Username from column 13.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TableUser readEntity(Cursor cursor, int offset) {
        // Arguments follow the TableUser constructor's parameter order; text columns turn SQL NULL
        // into null, while the three NOT NULL int columns are read directly.
        TableUser entity = new TableUser(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Updatetime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Createtime
            cursor.getInt(offset + 3), // Delflag
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Authkey
            cursor.getInt(offset + 5), // Usertype
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Roledate
            cursor.getInt(offset + 7), // Role
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Mobile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Password
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // Username
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TableUser entity, int offset) {
        // Overwrites every mapped field of an existing object from the same columns, so a reused
        // object keeps nothing from its earlier row.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUpdatetime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreatetime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDelflag(cursor.getInt(offset + 3));
        entity.setAuthkey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsertype(cursor.getInt(offset + 5));
        entity.setRoledate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRole(cursor.getInt(offset + 7));
        entity.setMobile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPassword(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUsername(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final String updateKeyAfterInsert(TableUser entity, long rowId) {
        // rowId is ignored: the key is the Uid the caller set, so the value already on the entity
        // is returned unchanged.
        return entity.getUid();
    }
    
    @Override
    public String getKey(TableUser entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(TableUser entity) {
        // Unlike getKey, this dereferences entity without a check, so a null entity throws
        // NullPointerException.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
