package com.obvoto.careasy.baselib.library.cache;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON reading for list screens; the same parsing as JsonUtils.
 */
public class JsonHelper {

    public static Map<String, Object> toMap(String json) {
        return JsonUtils.parseMap(json);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return JsonUtils.fromJson(json, typeToken);
    }
}
