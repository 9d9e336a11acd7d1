/*
 * Answers the description for a reason name, using the map BackEnumHolder.load builds from its
 * second argument. The result is "--" when no map is set, the key is null or empty, or nothing
 * matches.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.lookup;

import android.text.TextUtils;

import java.util.Map;

public final class ReasonLookup {
    private static ReasonLookup instance;
    private Map<String, Object> map;

    private ReasonLookup() {
    }

    public static ReasonLookup getInstance() {
        if (instance == null) {
            instance = new ReasonLookup();
        }

        return instance;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public String getDesc(String key) {
        String result = "--";
        if (map == null || TextUtils.isEmpty(key)) {
            return result;
        }
        // Every key is scanned with equals, and the matching value is returned through toString.
        for (String k : map.keySet()) {
            if (k.equals(key)) {
                return map.get(k).toString();
            }
        }

        return result;
    }
}
