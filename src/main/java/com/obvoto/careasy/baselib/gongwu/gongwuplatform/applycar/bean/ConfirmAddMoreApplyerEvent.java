/*
 * Carries a list of SelectApplyerBottomBean items. The getter returns the same ArrayList that was
 * set, so changes made through either reference are shared.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.util.ArrayList;

public class ConfirmAddMoreApplyerEvent {

    private ArrayList<SelectApplyerBottomBean> myBottomSelectedList;

    public ArrayList<SelectApplyerBottomBean> getMyBottomSelectedList() {
        return myBottomSelectedList;
    }

    public void setMyBottomSelectedList(ArrayList<SelectApplyerBottomBean> myBottomSelectedList) {
        this.myBottomSelectedList = myBottomSelectedList;
    }
}
