/*
 * A serializable bean that holds one vehicle order record as plain strings: actual pick-up and
 * return times, the return store and location, the booked pick-up store, the car, the order, the
 * payment status, the total cost and mileage, and the user's phone and real name. Every field,
 * including cost and mileage, is a String, so callers must parse or format any numbers themselves.
 * The getters and setters only read and write their field, with no validation, trimming or
 * defaults. Gson fills the fields by name, except for one field that is mapped from a JSON key
 * that is a Java keyword.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so a whole record can go through Java serialization, for example as an
 * Intent or Bundle extra; each field is a String and so is serializable too.
 */
public class JiaoCheZiJiaBean implements Serializable {
    private String actualBackLocation;
    private String actualBackStoreId;
    private String actualBackStoreName;
    private String actualBackTime;
    private String actualPickTime;
    private String backApplyTime;
    private String bookId;
    private String bookPickStoreId;
    private String bookPickStoreName;
    private String carId;
    private String carNo;
    /**
     * "class" is a reserved word and can't be a field name, so Gson reads and writes the JSON key
     * "class" through classX instead.
     */
    @SerializedName(value = "class")
    private String classX;
    private String orderId;
    private String orderNo;
    /**
     * Holds whatever status text the server sends; this class neither checks nor converts it.
     */
    private String payStatus;
    /**
     * Kept as text, so amounts are never rounded or converted here; callers must parse it before
     * doing arithmetic.
     */
    private String totalCost;
    /**
     * Also text; it is null until it is set or deserialized.
     */
    private String totalMile;
    private String useUserPhone;
    private String useUserRealName;


    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public void setTotalMile(String totalMile) {
        this.totalMile = totalMile;
    }

    public String getActualBackLocation() {
        return actualBackLocation;
    }

    public void setActualBackLocation(String actualBackLocation) {
        this.actualBackLocation = actualBackLocation;
    }

    public String getActualBackStoreId() {
        return actualBackStoreId;
    }

    public void setActualBackStoreId(String actualBackStoreId) {
        this.actualBackStoreId = actualBackStoreId;
    }

    public String getActualBackStoreName() {
        return actualBackStoreName;
    }

    public void setActualBackStoreName(String actualBackStoreName) {
        this.actualBackStoreName = actualBackStoreName;
    }

    public String getActualBackTime() {
        return actualBackTime;
    }

    public void setActualBackTime(String actualBackTime) {
        this.actualBackTime = actualBackTime;
    }

    public String getActualPickTime() {
        return actualPickTime;
    }

    public void setActualPickTime(String actualPickTime) {
        this.actualPickTime = actualPickTime;
    }

    public String getBackApplyTime() {
        return backApplyTime;
    }

    public void setBackApplyTime(String backApplyTime) {
        this.backApplyTime = backApplyTime;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookPickStoreId() {
        return bookPickStoreId;
    }

    public void setBookPickStoreId(String bookPickStoreId) {
        this.bookPickStoreId = bookPickStoreId;
    }

    public String getBookPickStoreName() {
        return bookPickStoreName;
    }

    public void setBookPickStoreName(String bookPickStoreName) {
        this.bookPickStoreName = bookPickStoreName;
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

    /**
     * Returns the value of the JSON "class" key. The X suffix exists only because of the keyword
     * clash.
     */
    public String getClassX() {
        return classX;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getUseUserPhone() {
        return useUserPhone;
    }

    public void setUseUserPhone(String useUserPhone) {
        this.useUserPhone = useUserPhone;
    }

    public String getUseUserRealName() {
        return useUserRealName;
    }

    public void setUseUserRealName(String useUserRealName) {
        this.useUserRealName = useUserRealName;
    }
}
