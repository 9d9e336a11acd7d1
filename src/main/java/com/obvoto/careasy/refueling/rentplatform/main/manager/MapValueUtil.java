/*
 * Holds one map on a lazily created single instance and answers getValue lookups against it as
 * text.
 */
package com.obvoto.careasy.refueling.rentplatform.main.manager;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 描述：将Map集合转换成应显示结果的值。
 *
 */
public final class MapValueUtil {
    private static MapValueUtil instance;
    private Map<String, Object> valueMap;

    private MapValueUtil() {
    }

    public static MapValueUtil getInstance() {
        if (instance == null) {
            instance = new MapValueUtil();
        }
        return instance;
    }

    public void setValueMap(Map<String, Object> valueMap) {

        this.valueMap = valueMap;

    }

    /**
     * Uses the same linear key scan with equals as the other lookups: the matching value's
     * toString is returned, and a null map, an empty key or an absent key all give "--" without
     * logging.
     */
    public String getValue(String key) {
        if (valueMap != null && !TextUtils.isEmpty(key)) {
            Iterator<String> iterator = valueMap.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next.equals(key)) {
                    return valueMap.get(next).toString();
                }
            }
        } else {
            return "--";
        }
        return "--";
    }


}
