/*
 * Read-only driver id, name and phone as strings. DriverRentBean holds the same three fields and
 * also lets them be set.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class ApplyDriverinfoBean {

    private String driverId;
    private String driverName;
    private String driverPhone;

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }
}
