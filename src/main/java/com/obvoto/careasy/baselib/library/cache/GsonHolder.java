package com.obvoto.careasy.baselib.library.cache;

import com.google.gson.Gson;

/**
 * The app's one Gson instance.
 */
public class GsonHolder {

    public static Gson getGson() {
        return JsonUtils.getGson();
    }
}
