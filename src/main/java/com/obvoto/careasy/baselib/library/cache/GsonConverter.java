package com.obvoto.careasy.baselib.library.cache;

import com.google.gson.reflect.TypeToken;

/**
 * JSON text to objects of a given type.
 */
public class GsonConverter {

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return JsonUtils.fromJson(json, typeToken);
    }
}
