/*
 * Answers the description for an oil reason name, using the map BackEnumHolder.load builds from
 * the BackEnum's oil reason list. The result is "--" when no map is set, the key is null or empty,
 * or nothing matches.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.lookup;

import android.text.TextUtils;

import java.util.Map;

public class DescLookup {
    private static DescLookup instance;
    private Map<String, Object> map;

    private DescLookup() {
    }

    public static DescLookup getInstance() {
        if (instance == null) {
            instance = new DescLookup();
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
        // Scans every key with equals rather than calling map.get, and returns the value through
        // toString.
        for (String k : map.keySet()) {
            if (k.equals(key)) {
                return map.get(k).toString();
            }
        }

        return result;
    }
}
