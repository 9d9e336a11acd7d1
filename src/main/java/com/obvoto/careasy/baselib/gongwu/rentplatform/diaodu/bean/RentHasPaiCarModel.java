/*
 * Holds one car assignment on an order as nineteen strings. They cover the car and its type, the
 * driver, the order-car id and status, the billing choice, a service point, a note, a default
 * driver, and the ccurentwatch and startWatch values. Every field but startWatch has both a getter
 * and a setter; startWatch has only a setter, so it is write-only from outside. No field is
 * derived from another, and each getter returns what was last set or deserialized.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class RentHasPaiCarModel implements Serializable {

    private String carId;
    private String driverUserId;
    private String orderCarStatus;
    /**
     * Its accessors keep this exact spelling. It is separate from startWatch, and nothing copies
     * one into the other.
     */
    private String ccurentwatch;
    private String orderCarId;
    private String carTypeName;
    private String carTypeId;
    private String carNo;
    private String driverUserRealName;
    private String driverUserPhone;
    /**
     * billingId, billingName and billPriceType match the fields of BillingListBean, but nothing
     * here copies them from one. A caller that picks a billing option sets all three to keep them
     * consistent.
     */
    private String billingId;
    private String billingName;
    /**
     * zhekoulv is a string like the other fields, so parse it before any arithmetic with it.
     */
    private String zhekoulv;
    private String servicePointId;
    private String servicePointName;
    private String billPriceType;
    private String note;
    /**
     * defaultDriverId is independent of driverUserId; setting one does not change the other.
     */
    private String defaultDriverId;
    /**
     * startWatch has a setter but no getter, so once set it can be read back only by serializing
     * the object or by reflection.
     */
    private String startWatch;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public String getOrderCarStatus() {
        return orderCarStatus;
    }

    public void setOrderCarStatus(String orderCarStatus) {
        this.orderCarStatus = orderCarStatus;
    }

    public String getCcurentwatch() {
        return ccurentwatch;
    }

    public void setCcurentwatch(String ccurentwatch) {
        this.ccurentwatch = ccurentwatch;
    }

    public String getOrderCarId() {
        return orderCarId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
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

    public String getBillingId() {
        return billingId;
    }

    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

    public String getBillingName() {
        return billingName;
    }

    public void setBillingName(String billingName) {
        this.billingName = billingName;
    }

    public String getZhekoulv() {
        return zhekoulv;
    }

    public void setZhekoulv(String zhekoulv) {
        this.zhekoulv = zhekoulv;
    }

    public String getServicePointId() {
        return servicePointId;
    }

    public void setServicePointId(String servicePointId) {
        this.servicePointId = servicePointId;
    }

    public String getServicePointName() {
        return servicePointName;
    }

    public void setServicePointName(String servicePointName) {
        this.servicePointName = servicePointName;
    }

    public String getBillPriceType() {
        return billPriceType;
    }

    public void setBillPriceType(String billPriceType) {
        this.billPriceType = billPriceType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDefaultDriverId() {
        return defaultDriverId;
    }

    public void setDefaultDriverId(String defaultDriverId) {
        this.defaultDriverId = defaultDriverId;
    }

    public void setStartWatch(String startWatch) {
        this.startWatch = startWatch;
    }
    /**
     * Setter for orderCarId, which is read through getOrderCarId. Until it is called, the field is
     * null.
     */
    public void setOrderCarId(String orderCarId) { this.orderCarId = orderCarId; }
}
