/*
 * Turns a log content name into its description, using a name-to-description map built from the
 * BackEnum's log content list. Only the first non-empty map is kept, and every miss yields "--".
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.lookup;

import android.text.TextUtils;

import com.obvoto.careasy.refueling.gongwuplatform.main.bean.NameDesBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OilLogContentLookup {
    private static OilLogContentLookup instance;
    private Map<String, String> map;

    private OilLogContentLookup(){
    }

    public static OilLogContentLookup getInstance() {
        if (instance == null) {
            instance = new OilLogContentLookup();
        }
        return instance;
    }

    public void setMap(Map<String, String> map) {
        // A map arrives here only once the current one is null or empty, so the first non-empty
        // map stays for the life of the process. Passing an empty map leaves the slot open for a
        // later one.
        if (this.map == null || this.map.isEmpty()) {
            this.map = map;
        }
    }

    public void setList(List<NameDesBean> list) {
        if (list != null) {
            Map<String, String> map = new HashMap<>();
            for (NameDesBean bean : list) {
                map.put(bean.getName(), bean.getDesc());
            }
            setMap(map);
        }
    }

    public String getDesc(String status) {
        String result = "--";
        if (map == null || TextUtils.isEmpty(status)) {
            return result;
        }

        // A missing name and a name mapped to null both leave the "--" result.
        if (map.get(status) != null) {
            result = map.get(status);
        }

        return result;
    }
}
