/*
 * Finds the description for an oil type name by a linear scan of the list BackEnumHolder.load
 * passes in. The result is "--" when no entry matches.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.lookup;

import com.obvoto.careasy.refueling.gongwuplatform.main.bean.NameDesBean;

import java.util.List;

public class OilTypeLookup {
    private static OilTypeLookup instance;
    private List<NameDesBean> list;

    public static OilTypeLookup getInstance(){
        if (instance == null) {
            instance = new OilTypeLookup();
        }
        return instance;
    }

    public void setList(List<NameDesBean> list) {
        this.list = list;
    }

    public String getDesc(String name) {
        String result = "--";
        // The loop stops at the first entry whose name equals the argument. Callers need setList
        // to have run with a non-null list first, because the loop dereferences the list.
        for (NameDesBean nameDesBean : list) {
            if (nameDesBean.getName().equals(name)) {
                result = nameDesBean.getDesc();
                break;
            }
        }

        return result;
    }
}
