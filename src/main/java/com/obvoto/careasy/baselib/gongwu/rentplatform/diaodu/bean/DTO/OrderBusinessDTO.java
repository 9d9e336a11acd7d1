/*
 * Carries an order's business flags as three independent strings with plain getters and setters.
 * Nothing validates them or links one to another.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO;

import java.io.Serializable;

/** Business state of a rent order. */
public class OrderBusinessDTO implements Serializable {

    private String orderStatus;
    /**
     * isRepair and isConfirm are strings, not booleans, so callers compare their text rather than
     * testing truth.
     */
    private String isRepair;
    private String isConfirm;

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getIsRepair() {
        return isRepair;
    }

    public void setIsRepair(String isRepair) {
        this.isRepair = isRepair;
    }

    public String getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(String isConfirm) {
        this.isConfirm = isConfirm;
    }
}
