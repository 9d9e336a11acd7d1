/*
 * Serializable wrapper around one list of UserUnitBean items; the field stays null until setList
 * is called.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import java.io.Serializable;
import java.util.List;

public class UserUnitListBean implements Serializable {

    private List<UserUnitBean> list;

    public List<UserUnitBean> getList() {
        return list;
    }

    public void setList(List<UserUnitBean> list) {
        this.list = list;
    }
}
