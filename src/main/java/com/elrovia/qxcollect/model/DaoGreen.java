package com.elrovia.qxcollect.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the app's one greenDAO session and the SQLite database under it.
 */
public class DaoGreen {

    private static SQLiteDatabase db;
    private static DaoSession daoSession;

    /**
     * Opens the database file and its session; the application calls it once, at start.
     */
    public static void setDatabase(Context context, String name) {
        // DevOpenHelper drops and recreates all tables when the schema version rises, so rows do
        // not survive an upgrade.
        db = new DaoMaster.DevOpenHelper(context, name).getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * Null until setDatabase has run.
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static SQLiteDatabase getDb() {
        return db;
    }
}
