/*
 * A Serializable record of one car row on an order, with every value kept as a string. It holds
 * the row's id and status, the car, car type, branch, billing rule and driver, plus a price type,
 * discount, note and startWatch. Each accessor reads or writes its field directly, with no checks
 * or conversion, so nulls pass through.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.bean;

import java.io.Serializable;

/** A dispatched car of a rent order, as the modify screen edits it. */
public class ModifyOrderCarListBean implements Serializable {

    private String orderCarId;
    private String orderCarStatus;
    private String carId;
    private String carNo;
    /**
     * Ids come paired with a name: carTypeId/carTypeName, branchId/branchName and
     * billingId/billingName. Each setter updates one field only, so changing a choice means
     * setting both, or the row shows one value's name with another's id.
     */
    private String carTypeId;
    private String carTypeName;
    private String branchId;
    private String branchName;
    private String billingId;
    private String billingName;
    private String billPriceType;
    /**
     * discount is text and nothing here checks its range or form. Code that calculates with it
     * must parse it and handle null or non-numeric input.
     */
    private String discount;
    /**
     * The driver is spread over three fields, driverUserId, driverUserRealName and
     * driverUserPhone. Switching drivers needs all three set, or the old name and phone stay
     * beside the new id.
     */
    private String driverUserId;
    private String driverUserRealName;
    private String driverUserPhone;
    private String note;
    /**
     * startWatch is stored exactly as given, with no parsing or validation.
     */
    private String startWatch;

    public String getOrderCarId() {
        return orderCarId;
    }

    public void setOrderCarId(String orderCarId) {
        this.orderCarId = orderCarId;
    }

    public String getOrderCarStatus() {
        return orderCarStatus;
    }

    public void setOrderCarStatus(String orderCarStatus) {
        this.orderCarStatus = orderCarStatus;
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

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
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

    public String getBillPriceType() {
        return billPriceType;
    }

    public void setBillPriceType(String billPriceType) {
        this.billPriceType = billPriceType;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStartWatch() {
        return startWatch;
    }

    public void setStartWatch(String startWatch) {
        this.startWatch = startWatch;
    }
}
