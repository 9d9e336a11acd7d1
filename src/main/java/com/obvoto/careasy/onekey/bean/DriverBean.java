/*
 * Holds one driver entry for a selection list: its list position, a selection flag and the
 * driver's user id, car id, name, phone and status. Every value is read and written through plain
 * getters and setters that do no checks.
 */
package com.obvoto.careasy.onekey.bean;

/**
 * 选择司机的Bean
 *
 */
public class DriverBean {

    /**
     * Stays 0 until setPosition is called.
     */
    private int position;

    /**
     * Starts unselected, and setSelected is the only way to change it.
     */
    private boolean isSelected = false;

    private String driverUserId;

    private String carId;

    private String driverUserName;

    private String driverUserPhone;

    private String driverStatus;

    public DriverBean() {
    }
    /**
     * Sets only the name, so every other field keeps its default: null strings, position 0 and
     * unselected.
     */
    public DriverBean(String driverUserName){
        this.driverUserName = driverUserName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getDriverUserName() {
        return driverUserName;
    }

    public void setDriverUserName(String driverUserName) {
        this.driverUserName = driverUserName;
    }

    public String getDriverUserPhone() {
        return driverUserPhone;
    }

    public void setDriverUserPhone(String driverUserPhone) {
        this.driverUserPhone = driverUserPhone;
    }

    public String getDriverStatus() {
        return driverStatus;
    }

    public void setDriverStatus(String driverStatus) {
        this.driverStatus = driverStatus;
    }
}
