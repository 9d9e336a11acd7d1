package com.obvoto.careasy.baselib.library.httputils.cache;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * A table of the cache database, read and written through its helper.
 */
abstract class BaseDao<T> {

    protected final SQLiteOpenHelper helper;

    BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    protected abstract String getTableName();
}
