package com.obvoto.careasy.baselib.library.httputils.cache;

/**
 * How HttpRequestManager uses its response cache.
 */
public enum CacheMode {
    /** Always ask the network, never cache. */
    DEFAULT,
    /** Ask the network; on failure read the cache. */
    REQUEST_FAILED_READ_CACHE,
    /** Read the cache if there is one, otherwise ask the network. */
    IF_NONE_CACHE_REQUEST,
    /** Read the cache first, then ask the network as well. */
    FIRST_CACHE_THEN_REQUEST,
    /** Never cache. */
    NO_CACHE
}
