package com.obvoto.careasy.baselib.library.cache;

import java.util.Map;

/**
 * Checks and parsing for cached JSON values (a map kept as JSON text).
 */
public class CacheUtils {

    public static boolean isEmpty(Object value) {
        return JsonUtils.isEmpty(value);
    }

    public static Map<String, Object> parseMap(String json) {
        return JsonUtils.parseMap(json);
    }
}
