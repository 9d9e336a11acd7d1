/*
 * Wraps a list of ApplyCarBaseBean selections so that one object carries them; the setter stores
 * the given list and the getter returns that same list.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.util.ArrayList;

public class SelectLawCarnoBean {

    private ArrayList<ApplyCarBaseBean> myBottomSelectedList;

    public ArrayList<ApplyCarBaseBean> getMyBottomSelectedList() {
        return myBottomSelectedList;
    }

    public void setMyBottomSelectedList(ArrayList<ApplyCarBaseBean> myBottomSelectedList) {
        this.myBottomSelectedList = myBottomSelectedList;
    }
}
