package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OrderDriverInfoListBean implements Serializable {

    private String driverName;

    public String getDriverName() {
        return driverName;
    }
}
