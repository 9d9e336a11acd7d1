/*
 * Opens the response cache database, whose one table holds at most one row per key.
 */
package com.obvoto.careasy.baselib.library.httputils.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;

/**
 * The database of the response cache, with its one table "cache_table".
 */
class CacheDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "careasy_cache.db";
    private static final int DB_VERSION = 1;

    CacheDbHelper() {
        // The context comes from HttpRequestManager.init, which therefore has to run first.
        super(HttpRequestManager.getContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cache_table (key VARCHAR PRIMARY KEY NOT NULL, localExpire INTEGER, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so raising DB_VERSION clears every cached entry.
        db.execSQL("DROP TABLE IF EXISTS cache_table");
        onCreate(db);
    }
}
