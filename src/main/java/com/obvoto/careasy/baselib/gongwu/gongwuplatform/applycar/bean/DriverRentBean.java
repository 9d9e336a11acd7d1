/*
 * Holds a driver's id, name, phone, picture and a boolean flag, and is Serializable. Every field
 * except the picture can be set.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;

public class DriverRentBean implements Serializable {

    private String driverName;
    private String driverId;
    private String driverPhone;
    /**
     * Defaults to false. setFlag is the only method that changes it.
     */
    private boolean flag;
    /**
     * Read-only here, with no setter.
     */
    private String pic;

    public String getDriverName() {
        return driverName;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getPic() {
        return pic;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }
}
