/*
 * Looks up display text for a key in a map supplied through setReasonMap on a lazily created
 * single instance, returning "--" whenever no text can be found.
 */
package com.obvoto.careasy.refueling.rentplatform.main.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

public class GasolineReasonUtil {
    private static GasolineReasonUtil instance;
    private Map<String, Object> reasonMap;

    private GasolineReasonUtil() {
    }

    public static GasolineReasonUtil getInstance() {
        if (instance == null) {
            instance = new GasolineReasonUtil();
        }
        return instance;
    }

    public void setReasonMap(Map<String, Object> reasonMap) {
        this.reasonMap = reasonMap;
    }

    /**
     * Scans the keys one by one with equals and returns the matching value's toString; a non-empty
     * key that is absent from the map returns "--" with no log.
     */
    public String getReasonText(String key) {
        if (reasonMap != null&&!TextUtils.isEmpty(key)) {
            Iterator<String> iterator = reasonMap.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next.equals(key)) {
                    return reasonMap.get(next).toString();
                }
            }
        } else {
            // Both checks run, so a null map together with an empty key logs twice before
            // returning "--".
            if (reasonMap == null) {
                Log.e("GasolineReasonUtil", "getShowValue: ",new RuntimeException("mGasolineReasonMap is null"));
            }
            if (TextUtils.isEmpty(key)) {
                Log.e("GasolineReasonUtil", "getShowValue: ",new RuntimeException("keyCode is null"));
            }
            return "--";
        }
        return "--";
    }


}
