/*
 * Maps TrackData objects to the TRACK_DATA SQLite table for greenDAO's AbstractDao, keyed by a
 * long in the _id column. Unlike the string-keyed DAOs, the key flows back after an insert:
 * updateKeyAfterInsert copies the row id SQLite reports into the entity. Id, Lon and Lat are
 * primitives, always bound and read without null checks, and only CREATE_TIME may be NULL.
 * Properties ordinal n, bind parameter n+1 and cursor column offset+n name the same field
 * throughout.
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
 * DAO for table "TRACK_DATA".
*/
public class TrackDataDao extends AbstractDao<TrackData, Long> {

    public static final String TABLENAME = "TRACK_DATA";

    /**
     * Properties of entity TrackData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The column is named _id, not an uppercase form of the field name; as an INTEGER PRIMARY
         * KEY it is SQLite's rowid alias.
         */
        public final static Property Id = new Property(0, long.class, "Id", true, "_id");
        public final static Property Lon = new Property(1, int.class, "Lon", false, "LON");
        public final static Property Lat = new Property(2, int.class, "Lat", false, "LAT");
        public final static Property CreateTime = new Property(3, String.class, "CreateTime", false, "CREATE_TIME");
    }


    public TrackDataDao(DaoConfig config) {
        super(config);
    }
    
    public TrackDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Id, Lon and Lat are NOT NULL because their Java types are primitive; only CREATE_TIME
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: Id
                "\"LON\" INTEGER NOT NULL ," + // 1: Lon
                "\"LAT\" INTEGER NOT NULL ," + // 2: Lat
                "\"CREATE_TIME\" TEXT);"); // 3: CreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrackData entity) {
        // Clearing resets parameter 4 to NULL, so a null CreateTime doesn't inherit the previous
        // entity's string on the reused statement.
        stmt.clearBindings();
        // Id is a primitive, so it is always bound with whatever value the entity holds; SQLite
        // gets no NULL from which to choose a key itself.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getLon());
        stmt.bindLong(3, entity.getLat());
 
        String CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindString(4, CreateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrackData entity) {
        // Same binding for the platform SQLiteStatement; keep both versions identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getLon());
        stmt.bindLong(3, entity.getLat());
 
        String CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindString(4, CreateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without an isNull check because _id is declared NOT NULL; the long is boxed to the
        // Long key type.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public TrackData readEntity(Cursor cursor, int offset) {
        // With offset 2, for example, Id is column 2 and CreateTime column 5; only CreateTime maps
        // SQL NULL to null.
        TrackData entity = new TrackData(
            cursor.getLong(offset + 0), // Id
            cursor.getInt(offset + 1), // Lon
            cursor.getInt(offset + 2), // Lat
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // CreateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TrackData entity, int offset) {
        // Refills an existing object in place from the same four columns.
        entity.setId(cursor.getLong(offset + 0));
        entity.setLon(cursor.getInt(offset + 1));
        entity.setLat(cursor.getInt(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TrackData entity, long rowId) {
        // rowId is the id SQLite gave the new row, which for an INTEGER PRIMARY KEY column is the
        // _id value; writing it back keeps the entity matched to its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TrackData entity) {
        if(entity != null) {
            // Boxes the primitive Id, so for any non-null entity the key is never null.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(TrackData entity) {
        // Every call throws UnsupportedOperationException whatever entity is passed, since a
        // primitive Id has no null state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
