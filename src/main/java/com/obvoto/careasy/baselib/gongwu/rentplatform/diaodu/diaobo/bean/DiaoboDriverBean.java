/*
 * Holds one driver's id, full name and phone number as plain strings, each with a getter and
 * setter; it implements Serializable so an instance can be passed as a single value, for example
 * as an Intent or Bundle extra.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean;

import java.io.Serializable;

public class DiaoboDriverBean implements Serializable {

    private String driverUserId;// 司机id
    private String driverUserRealName;// 司机姓名
    private String driverUserPhone;// 司机电话号码

    public String getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public String getDriverUserRealName() {
        return driverUserRealName;
    }

    public void setDriverUserRealName(String driverUserRealName) {
        this.driverUserRealName = driverUserRealName;
    }

    public String getDriverUserPhone() {
        return driverUserPhone;
    }

    public void setDriverUserPhone(String driverUserPhone) {
        this.driverUserPhone = driverUserPhone;
    }
}
