/*
 * One driver choice: name, user id and phone. Each field has a setter, so a screen can build one
 * from its own values as well as read one that was returned.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class ZhuanCheDriverBean {

    private String driverUserName;
    private String driverUserId;
    private String driverUserPhone;

    public String getDriverUserName() {
        return driverUserName;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public String getDriverUserPhone() {
        return driverUserPhone;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public void setDriverUserName(String driverUserName) {
        this.driverUserName = driverUserName;
    }

    public void setDriverUserPhone(String driverUserPhone) {
        this.driverUserPhone = driverUserPhone;
    }
}
