/*
 * Carries the car and driver shown for one dispatched car of an order: the car's plate, brand,
 * model and colour, the driver's name, avatar URL and score, and the car's status within the
 * order. Each of the nine fields has a plain getter and setter with no checks, so values can be
 * filled or changed one at a time.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import java.io.Serializable;

/**
 * Driver and car of one dispatched car of an order.
 */
public class DriverMessageBean implements Serializable {

    private String carId;
    private String carNo;
    private String carBrand;
    private String carModel;
    private String carColor;
    private String driverUserRealName;
    private String driverUserAvatarUrl;
    /**
     * The score is kept as a string, so a caller that needs a number must parse it and handle null
     * or non-numeric text.
     */
    private String driverUserScore;
    /**
     * The status is also a string, and the caller compares it as needed.
     */
    private String orderCarStatus;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getDriverUserRealName() {
        return driverUserRealName;
    }

    public void setDriverUserRealName(String driverUserRealName) {
        this.driverUserRealName = driverUserRealName;
    }

    public String getDriverUserAvatarUrl() {
        return driverUserAvatarUrl;
    }

    public void setDriverUserAvatarUrl(String driverUserAvatarUrl) {
        this.driverUserAvatarUrl = driverUserAvatarUrl;
    }

    public String getDriverUserScore() {
        return driverUserScore;
    }

    public void setDriverUserScore(String driverUserScore) {
        this.driverUserScore = driverUserScore;
    }

    public String getOrderCarStatus() {
        return orderCarStatus;
    }

    public void setOrderCarStatus(String orderCarStatus) {
        this.orderCarStatus = orderCarStatus;
    }
}
