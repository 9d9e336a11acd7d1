/*
 * Wraps one list of DriverBaseBean, a type from the rentplatform package; the list is stored by
 * reference and stays null until setDriverList runs.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * SelectDriverEvent
 */
public class SelectDriverEvent implements Serializable {

    private List<DriverBaseBean> driverList;

    public List<DriverBaseBean> getDriverList() {
        return driverList;
    }

    public void setDriverList(List<DriverBaseBean> driverList) {
        this.driverList = driverList;
    }
}
