package com.obvoto.careasy.baselib.base.baseadapter.bean.order;

import java.io.Serializable;

/**
 * Car of an order, as listed in the order's orderCarinfoList.
 */
public class OrderCarinfoBean implements Serializable {
    private String carNo;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }
}
