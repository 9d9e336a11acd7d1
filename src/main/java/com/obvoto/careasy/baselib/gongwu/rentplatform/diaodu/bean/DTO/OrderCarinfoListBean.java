/*
 * Describes one requested car entry of an order as seven plain string fields with getters and
 * setters and no logic.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO;

import java.io.Serializable;

/** A car type or car asked for on a rent order. */
public class OrderCarinfoListBean implements Serializable {

    /**
     * Nothing here requires any field to be set, so carNo and each type field may be null on its
     * own.
     */
    private String carNo;
    private String cartypeId;
    private String cartypeName;
    /**
     * Counts such as cartypeNum and modelNum are strings, so callers parse them before any
     * arithmetic. Integer.parseInt on null or non-numeric text throws at that point, not here.
     */
    private String cartypeNum;
    /**
     * brandName and modelName are stored apart from cartypeName, and no code here keeps them
     * consistent with it.
     */
    private String brandName;
    private String modelName;
    private String modelNum;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCartypeId() {
        return cartypeId;
    }

    public void setCartypeId(String cartypeId) {
        this.cartypeId = cartypeId;
    }

    public String getCartypeName() {
        return cartypeName;
    }

    public void setCartypeName(String cartypeName) {
        this.cartypeName = cartypeName;
    }

    public String getCartypeNum() {
        return cartypeNum;
    }

    public void setCartypeNum(String cartypeNum) {
        this.cartypeNum = cartypeNum;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelNum() {
        return modelNum;
    }

    public void setModelNum(String modelNum) {
        this.modelNum = modelNum;
    }
}
