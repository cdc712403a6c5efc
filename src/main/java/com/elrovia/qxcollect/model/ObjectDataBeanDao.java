/*
 * Maps ObjectDataBean objects to rows of the OBJECT_DATA_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by the string Uid. On writes, bindValues copies each field into 1-based
 * statement parameters in column order. On reads, readKey and the two readEntity methods take the
 * same columns back from a cursor, starting at a given offset. The Properties ordinals, the CREATE
 * TABLE column order, the bind indices and the cursor offsets all follow one sequence, so any
 * column change must be made in all four places together.
 */
package com.elrovia.qxcollect.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ObjectDataBeanDao extends AbstractDao<ObjectDataBean, String> {

    /**
     * createTable and dropTable write this same name into their SQL, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "OBJECT_DATA_BEAN";

    /**
     * Properties of entity ObjectDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is flagged as the primary key by the fourth argument, true. Each ordinal is
         * the column's position: it equals the cursor offset from the entity start and is one less
         * than the bind index.
         */
        public final static Property Uid = new Property(0, String.class, "Uid", true, "UID");
        public final static Property Oid = new Property(1, String.class, "Oid", false, "OID");
        public final static Property Mid = new Property(2, String.class, "Mid", false, "MID");
        public final static Property Fid = new Property(3, String.class, "Fid", false, "FID");
        public final static Property Vvalue = new Property(4, String.class, "Vvalue", false, "VVALUE");
        /**
         * DataType is declared as int.class, so its column is INTEGER NOT NULL and it is read
         * without a null check. Delflag on the next line uses Integer.class and stays nullable.
         */
        public final static Property DataType = new Property(5, int.class, "DataType", false, "DATA_TYPE");
        public final static Property Delflag = new Property(6, Integer.class, "Delflag", false, "DELFLAG");
        public final static Property Createtime = new Property(7, String.class, "Createtime", false, "CREATETIME");
        public final static Property Updatetime = new Property(8, String.class, "Updatetime", false, "UPDATETIME");
        public final static Property Name = new Property(9, String.class, "Name", false, "NAME");
        public final static Property Ftype = new Property(10, int.class, "Ftype", false, "FTYPE");
        public final static Property Ismust = new Property(11, int.class, "Ismust", false, "ISMUST");
        public final static Property Sort = new Property(12, int.class, "Sort", false, "SORT");
    }


    public ObjectDataBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Works like the config-only constructor but also passes a session to AbstractDao.
     */
    public ObjectDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UID is TEXT PRIMARY KEY NOT NULL, so each row needs a distinct, non-null Uid. The four
        // primitive int fields get NOT NULL columns, while the String and Integer fields may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"OBJECT_DATA_BEAN\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: Uid
                "\"OID\" TEXT," + // 1: Oid
                "\"MID\" TEXT," + // 2: Mid
                "\"FID\" TEXT," + // 3: Fid
                "\"VVALUE\" TEXT," + // 4: Vvalue
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 5: DataType
                "\"DELFLAG\" INTEGER," + // 6: Delflag
                "\"CREATETIME\" TEXT," + // 7: Createtime
                "\"UPDATETIME\" TEXT," + // 8: Updatetime
                "\"NAME\" TEXT," + // 9: Name
                "\"FTYPE\" INTEGER NOT NULL ," + // 10: Ftype
                "\"ISMUST\" INTEGER NOT NULL ," + // 11: Ismust
                "\"SORT\" INTEGER NOT NULL );"); // 12: Sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table makes execSQL fail. When it is true,
        // that case becomes a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OBJECT_DATA_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ObjectDataBean entity) {
        // Null fields below are skipped rather than bound, so this clearing step is needed.
        // Without it, a reused statement would keep the previous entity's value in that slot
        // instead of NULL.
        stmt.clearBindings();
 
        // Bind indices are 1-based: Uid, ordinal 0, goes to parameter 1, and Sort, ordinal 12,
        // goes to parameter 13.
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
        // DataType is a primitive int, so it is bound on every call and never left NULL.
        stmt.bindLong(6, entity.getDataType());
 
        // Delflag is a boxed Integer. When it is null, parameter 7 stays unbound, and
        // clearBindings has already set it to NULL.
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
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(10, Name);
        }
        // The last three ints fill parameters 11 to 13, which match the NOT NULL columns FTYPE,
        // ISMUST and SORT.
        stmt.bindLong(11, entity.getFtype());
        stmt.bindLong(12, entity.getIsmust());
        stmt.bindLong(13, entity.getSort());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ObjectDataBean entity) {
        // Binds exactly as the DatabaseStatement overload does, but on an Android SQLiteStatement.
        // The two must stay in step, or rows written through one path would differ from rows
        // written through the other.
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
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(10, Name);
        }
        stmt.bindLong(11, entity.getFtype());
        stmt.bindLong(12, entity.getIsmust());
        stmt.bindLong(13, entity.getSort());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor; a NULL UID gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ObjectDataBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. With offset 13, Uid comes
        // from column 13, DataType from 18 and Sort from 25. String and Integer columns turn NULL
        // into null, while the int columns call getInt directly.
        ObjectDataBean entity = new ObjectDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Oid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Mid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Fid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Vvalue
            cursor.getInt(offset + 5), // DataType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // Delflag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Createtime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Updatetime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Name
            cursor.getInt(offset + 10), // Ftype
            cursor.getInt(offset + 11), // Ismust
            cursor.getInt(offset + 12) // Sort
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ObjectDataBean entity, int offset) {
        // Overwrites every stored field of an existing entity from the current row. Nullable
        // fields are set back to null when their column is NULL, so none of the old values
        // survive.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVvalue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDataType(cursor.getInt(offset + 5));
        entity.setDelflag(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCreatetime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdatetime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFtype(cursor.getInt(offset + 10));
        entity.setIsmust(cursor.getInt(offset + 11));
        entity.setSort(cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ObjectDataBean entity, long rowId) {
        // The key is the Uid the caller supplied, not the SQLite row id. The rowId argument is
        // ignored, and an entity inserted without a Uid stays keyless.
        return entity.getUid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ObjectDataBean entity) {
        // A null entity yields a null key instead of a call to getUid.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ObjectDataBean entity) {
        // An entity counts as keyed once its Uid is non-null; no other field takes part.
        return entity.getUid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that ObjectDataBean entities can be changed in place; the setter-based
        // readEntity overload above relies on this.
        return true;
    }
    
}
