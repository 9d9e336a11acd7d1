/*
 * Describes one car sent to a personal travel order. It covers the car (plate, brand, model,
 * colour, picture), the driver who drives it (id, name, phone, score, avatar) and the dispatcher
 * who assigned it. It also holds the trip's start and end times, hours, total mileage and fee.
 * Every field is a plain string with its own getter and setter, and OrderBean keeps a list of
 * these, one per sent car.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import java.io.Serializable;

/**
 * A car (with its driver) sent to a personal travel order.
 */
public class PersonalOrderPaicheBean implements Serializable {

    /**
     * orderCarId identifies this entry, while orderId ties it back to its parent order, so entries
     * in one order's list can share an orderId.
     */
    private String orderCarId;
    private String orderId;
    private String carId;
    private String carNo;
    private String carBrand;
    private String carModel;
    private String carColor;
    private String carImg;
    private String driverUserId;
    private String driverUserRealName;
    private String driverUserPhone;
    /**
     * The driver's score is text, so parse it before showing or comparing it, and expect null when
     * it is absent.
     */
    private String driverUserScore;
    private String driverUserAvatarUrl;
    private String dispatchUserId;
    private String dispatchUserRealName;
    /**
     * startTime and endTime are strings in whatever format the server sends. This class neither
     * parses them nor checks that the end comes after the start.
     */
    private String startTime;
    private String endTime;
    /**
     * hours, totalMile and orderCarFee are numbers held as text, so sums and comparisons need
     * parsing first. Compared as strings, "10" sorts before "9", and adding "1.5" and "2" as
     * strings gives "1.52".
     */
    private String hours;
    private String totalMile;
    /**
     * Null when the server sent no fee. Parsing it then fails, so guard before converting.
     */
    private String orderCarFee;

    public String getOrderCarId() {
        return orderCarId;
    }

    public void setOrderCarId(String orderCarId) {
        this.orderCarId = orderCarId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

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

    public String getCarImg() {
        return carImg;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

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

    public String getDriverUserScore() {
        return driverUserScore;
    }

    public void setDriverUserScore(String driverUserScore) {
        this.driverUserScore = driverUserScore;
    }

    public String getDriverUserAvatarUrl() {
        return driverUserAvatarUrl;
    }

    public void setDriverUserAvatarUrl(String driverUserAvatarUrl) {
        this.driverUserAvatarUrl = driverUserAvatarUrl;
    }

    public String getDispatchUserId() {
        return dispatchUserId;
    }

    public void setDispatchUserId(String dispatchUserId) {
        this.dispatchUserId = dispatchUserId;
    }

    public String getDispatchUserRealName() {
        return dispatchUserRealName;
    }

    public void setDispatchUserRealName(String dispatchUserRealName) {
        this.dispatchUserRealName = dispatchUserRealName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public void setTotalMile(String totalMile) {
        this.totalMile = totalMile;
    }

    public String getOrderCarFee() {
        return orderCarFee;
    }

    public void setOrderCarFee(String orderCarFee) {
        this.orderCarFee = orderCarFee;
    }
}
