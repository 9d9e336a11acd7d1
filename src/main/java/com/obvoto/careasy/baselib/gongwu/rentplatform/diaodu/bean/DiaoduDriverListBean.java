/*
 * Holds one driver with contact details and three order counts, all as strings.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class DiaoduDriverListBean implements Serializable {

    private String driverName;
    private String driverId;
    private String driverPhone;
    /**
     * The three count fields have getters only and are filled by reflection or deserialization.
     * Parse them before arithmetic, since joining "2" and "3" as text gives "23".
     */
    private String waitStartOrderTotal;
    private String startOrderTotal;
    private String thisMonthOutCarNum;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getWaitStartOrderTotal() {
        return waitStartOrderTotal;
    }

    public String getStartOrderTotal() {
        return startOrderTotal;
    }

    public String getThisMonthOutCarNum() {
        return thisMonthOutCarNum;
    }
}
