/*
 * Ties one car-and-driver row on screen to its data: car number and id, driver name, id and phone,
 * a flag and a current-watch value. It also holds the row's View and an int position. Every field
 * other than view and sequence is a String. Because the row View is held here, this bean keeps
 * that view reachable and is not Serializable.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import android.view.View;

public class ZhuanCheBean {

    /**
     * A String rather than a boolean, so callers have to compare its value with equals.
     */
    private String flag;
    private String carNo;
    private String driverName;
    private View view;
    /**
     * Defaults to 0 until setSequence is called.
     */
    private int sequence;
    private String driverId;
    private String driverPhone;
    private String carId;
    private String currentWatch;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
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

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCurrentWatch() {
        return currentWatch;
    }

    public void setCurrentWatch(String currentWatch) {
        this.currentWatch = currentWatch;
    }
}
