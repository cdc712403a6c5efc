/*
 * Sets up the greenDAO schema at version 1 for eight entity DAOs: static helpers create or drop
 * every table in one fixed order, and the open helpers call them when Android creates or upgrades
 * the database file. The constructor registers each DAO class, filling the inherited daoConfigMap,
 * and newSession hands that map to DaoSession. newDevSession runs the whole chain: open helper,
 * writable database, master, session. With DevOpenHelper, any version change wipes every table and
 * rebuilds it empty.
 */
package com.elrovia.qxcollect.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each statement is a plain CREATE TABLE, so a table that already
        // exists makes the call fail.
        ObjectDataBeanDao.createTable(db, ifNotExists);
        TableFieldKeyDao.createTable(db, ifNotExists);
        TableFieldsDao.createTable(db, ifNotExists);
        TableModelDao.createTable(db, ifNotExists);
        TableObjectDao.createTable(db, ifNotExists);
        TableUserDao.createTable(db, ifNotExists);
        TableValuesDao.createTable(db, ifNotExists);
        TrackDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table that is missing is skipped instead of raising an error.
        ObjectDataBeanDao.dropTable(db, ifExists);
        TableFieldKeyDao.dropTable(db, ifExists);
        TableFieldsDao.dropTable(db, ifExists);
        TableModelDao.dropTable(db, ifExists);
        TableObjectDao.dropTable(db, ifExists);
        TableUserDao.dropTable(db, ifExists);
        TableValuesDao.dropTable(db, ifExists);
        TrackDataDao.dropTable(db, ifExists);
    }
    
    /**
     * Each call builds a new DevOpenHelper, so a later bump of SCHEMA_VERSION drops all stored
     * rows when this path opens the database.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    /**
     * Handles only creation; upgrade handling is left to subclasses such as DevOpenHelper.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because Android calls onCreate only for a newly created database file,
            // where no tables exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Order matters: tables are dropped first, then onCreate rebuilds them empty, so going
            // from version 1 to 2 keeps the schema but loses every row.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Wraps the Android SQLiteDatabase in greenDAO's Database interface and then registers the
     * DAOs like the other constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass adds that DAO's DaoConfig to daoConfigMap; a DAO left out here would
     * make DaoSession's lookup return null and fail on clone.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ObjectDataBeanDao.class);
        registerDaoClass(TableFieldKeyDao.class);
        registerDaoClass(TableFieldsDao.class);
        registerDaoClass(TableModelDao.class);
        registerDaoClass(TableObjectDao.class);
        registerDaoClass(TableUserDao.class);
        registerDaoClass(TableValuesDao.class);
        registerDaoClass(TrackDataDao.class);
    }
    
    /**
     * Session scope caches loaded entities per session, so loading the same key twice returns the
     * same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
