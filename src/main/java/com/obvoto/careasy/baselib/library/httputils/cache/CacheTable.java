/*
 * Supplies the DAO base with the cache_table table name and a new CacheDbHelper for each instance.
 */
package com.obvoto.careasy.baselib.library.httputils.cache;

/**
 * 存放缓存的表
 */
class CacheTable<T> extends BaseDao<CacheEntity<T>> {

    public CacheTable() {
        super(new CacheDbHelper());
    }

    @Override
    protected String getTableName() {
        return "cache_table";
    }
}
