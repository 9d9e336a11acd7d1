package com.obvoto.careasy.baselib.library.cache;

import java.util.Map;

/**
 * A cached map kept as JSON text, read back as a map.
 */
public class DataCache {

    public static Map<String, Object> getMap(String json) {
        return JsonUtils.parseMap(json);
    }
}
