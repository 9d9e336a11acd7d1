/*
 * Serializable event that carries the list of people chosen in a bottom selection list. The list
 * reference is stored and returned as given, without a copy.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfirmAddMoreUserEvent implements Serializable {

    /**
     * Serializing this event also serializes every element, so UseCarPersonBean must be
     * Serializable for that to succeed.
     */
    private ArrayList<UseCarPersonBean> myBottomSelectedList;

    public ArrayList<UseCarPersonBean> getMyBottomSelectedList() {
        return myBottomSelectedList;
    }

    public void setMyBottomSelectedList(ArrayList<UseCarPersonBean> myBottomSelectedList) {
        this.myBottomSelectedList = myBottomSelectedList;
    }
}
