/*
 * Wraps a single driver name string. It has the same shape as OrderDriverinfoListBean in the
 * parent package but is a separate type.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO;

import java.io.Serializable;

/** A driver named on a rent order. */
public class OrderDriverInfoListBean implements Serializable {

    private String driverName;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
}
