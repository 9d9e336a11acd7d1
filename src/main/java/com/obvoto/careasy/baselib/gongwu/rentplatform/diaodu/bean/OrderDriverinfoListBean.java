/*
 * Wraps one driver name string. It mirrors DTO.OrderDriverInfoListBean field for field but is a
 * distinct type, so an instance of one cannot be assigned to the other.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import java.io.Serializable;

/** A driver named on a rent order. */
public class OrderDriverinfoListBean implements Serializable {

    private String driverName;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
}
