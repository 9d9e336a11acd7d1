/*
 * Keeps a list of name and description beans on a lazily created single instance and finds a
 * description by name.
 */
package com.obvoto.careasy.refueling.rentplatform.main.manager;

import com.obvoto.careasy.refueling.rentplatform.main.bean.NameDesBean;

import java.util.List;

/**
 * 描述：名称和描述的对应
 *
 */
public class NameDesUtil {

    private static NameDesUtil instance;
    private List<NameDesBean> nameDescList;

    public static NameDesUtil getInstance() {
        if (instance == null) {
            instance = new NameDesUtil();
        }
        return instance;
    }

    public void setNameDescList(List<NameDesBean> nameDescList) {
        this.nameDescList = nameDescList;
    }

    /**
     * Returns the description of the first bean whose name equals the argument, or "--" if none
     * does. setNameDescList must run first, since iterating a null list throws
     * NullPointerException.
     */
    public String getDescByName(String name) {
        for (NameDesBean nameDesBean : nameDescList) {
            if (nameDesBean.getName().equals(name)) {
                return nameDesBean.getDesc();
            }
        }
        return "--";
    }

}
