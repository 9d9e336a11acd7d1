/*
 * Holds nine String fields for an assigned car and its driver: car id, number and type, driver id,
 * name and phone, plus startWatch, note and feeName. Each field has a getter and a setter, and
 * toString prints them all. Implementing Serializable lets an instance be stored whole with Java
 * object serialization, for example through putSerializable on a Bundle or Intent.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean;

import java.io.Serializable;

public class HasPaiCarModel implements Serializable {
    /**
     * Every field, ids included, is a String, and the setters store values as given without checks
     * or trimming.
     */
    private String carId;
    private String carNo;
    private String cartypeName;
    private String driverUserId;
    private String driverUserRealName;
    private String startWatch;
    private String note;
    private String driverUserPhone;
    private String feeName;

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public String getCartypeName() {
        return cartypeName;
    }

    public void setCartypeName(String cartypeName) {
        this.cartypeName = cartypeName;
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

    public String getStartWatch() {
        return startWatch;
    }

    public void setStartWatch(String startWatch) {
        this.startWatch = startWatch;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDriverUserPhone() {
        return driverUserPhone;
    }

    public void setDriverUserPhone(String driverUserPhone) {
        this.driverUserPhone = driverUserPhone;
    }

    /**
     * Fields appear in declaration order. A null prints as null inside quotes, so a missing carNo
     * shows as carNo='null', the same as the literal string "null".
     */
    @Override
    public String toString() {
        return "HasPaiCarModel{" +
                "carId='" + carId + '\'' +
                ", carNo='" + carNo + '\'' +
                ", cartypeName='" + cartypeName + '\'' +
                ", driverUserId='" + driverUserId + '\'' +
                ", driverUserRealName='" + driverUserRealName + '\'' +
                ", startWatch='" + startWatch + '\'' +
                ", note='" + note + '\'' +
                ", driverUserPhone='" + driverUserPhone + '\'' +
                ", feeName='" + feeName + '\'' +
                '}';
    }
}
