/*
 * Describes the car and driver sent for an order, along with its fee, times, mileage and ids.
 * Every field has a getter and no setter, so app code reads these values but cannot change them.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OnlineSendCarBean implements Serializable {

    /**
     * Car details, all as strings, including the image address.
     */
    private String carImg;
    private String driverUserPhone;
    private String carNo;
    private String carColor;
    private String carBrand;
    private String carModel;
    /**
     * Driver details. The score is text, so callers must parse it before doing any arithmetic.
     */
    private String driverUserRealName;
    private String driverUserScore;
    private String driverImg;
    /**
     * Fee, times and mileage are all strings in whatever format the JSON supplied.
     */
    private String orderCarFee;
    private String carTypeName;
    private String startTime;
    private String endTime;
    private String totalMile;
    private String endServiceTime;
    /**
     * Ids linking this record to its order, driver and car.
     */
    private String orderCarId;
    private String orderId;
    private String driverUserId;
    private String carId;

    public String getCarImg() {
        return carImg;
    }

    public String getDriverUserPhone() {
        return driverUserPhone;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getDriverUserRealName() {
        return driverUserRealName;
    }

    public String getDriverUserScore() {
        return driverUserScore;
    }

    public String getDriverImg() {
        return driverImg;
    }

    public String getOrderCarFee() {
        return orderCarFee;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public String getEndServiceTime() {
        return endServiceTime;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public String getCarId() {
        return carId;
    }
}
