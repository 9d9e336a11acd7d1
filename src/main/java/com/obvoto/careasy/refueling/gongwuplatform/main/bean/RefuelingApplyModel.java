/*
 * Groups three lists (DriverBaseBean drivers from the rentplatform package, CarBaseBean cars and
 * NameDesBean entries) with a BackEnum; all four are null until set.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;
import java.io.Serializable;
import java.util.List;

/**
 * RefuelingApplyModel
 */
public class RefuelingApplyModel implements Serializable {

    /**
     * Each list is stored and returned by reference, so edits made through a getter change this
     * model, and callers must handle null separately from empty.
     */
    private List<DriverBaseBean> driverList;
    private List<CarBaseBean> carList;
    private List<NameDesBean> oilCompanyList;
    private BackEnum backEnum;

    public List<DriverBaseBean> getDriverList() {
        return driverList;
    }

    public void setDriverList(List<DriverBaseBean> driverList) {
        this.driverList = driverList;
    }

    public List<CarBaseBean> getCarList() {
        return carList;
    }

    public void setCarList(List<CarBaseBean> carList) {
        this.carList = carList;
    }

    public List<NameDesBean> getOilCompanyList() {
        return oilCompanyList;
    }

    public void setOilCompanyList(List<NameDesBean> oilCompanyList) {
        this.oilCompanyList = oilCompanyList;
    }

    public BackEnum getBackEnum() {
        return backEnum;
    }

    public void setBackEnum(BackEnum backEnum) {
        this.backEnum = backEnum;
    }
}
