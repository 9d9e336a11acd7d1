/*
 * Carries the same driver-selection data as DriverBean (position, selection flag, user id, car id,
 * name, phone and status) through plain getters and setters. It has only a no-argument
 * constructor, so each value must be set after the object is created.
 */
package com.obvoto.careasy.onekey.bean;

public class RentDriverBean {

    private int position;

    /**
     * Unselected by default, and only setSelected changes it.
     */
    private boolean isSelected = false;

    private String driverUserId;

    private String carId;

    private String driverUserName;

    private String driverUserPhone;

    private String driverStatus;

    /**
     * Creates an empty entry whose string fields are null and whose position is 0.
     */
    public RentDriverBean() {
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
