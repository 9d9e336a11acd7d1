/*
 * Serializable car entry of an order: a plate number plus type, brand and model details.
 */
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
    /**
     * These five fields have getters but no setters, and no code in this class assigns them.
     * Unless something writes the fields directly, their getters return null.
     */
    private String cartypeName;
    private String cartypeNum;
    private String brandName;
    private String modelName;
    private String modelNum;
    public String getCartypeName() { return cartypeName; }
    public String getCartypeNum() { return cartypeNum; }
    public String getBrandName() { return brandName; }
    public String getModelName() { return modelName; }
    public String getModelNum() { return modelNum; }
}
