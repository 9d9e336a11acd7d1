/*
 * Carries one order's pick-up, return, payment and usage details as plain strings, for Gson to
 * fill from JSON. Implements Serializable so a whole instance can be passed between Android
 * components. Nothing is parsed or validated here. Costs, mileage and times stay strings, so any
 * numeric or date handling falls to the caller. Every field starts as null until it is set, either
 * by Gson or by a setter.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JiaoCheZiJiaBean implements Serializable{
    /**
     * Declared apart from its getter and setter, which come last. Field order has no effect on
     * Gson mapping or on Java serialization of these String fields.
     */
    private String useUserRealName;

    /**
     * Payment state and totals are kept as the raw strings the server sends. A caller that adds or
     * compares them must parse them first and must handle null or non-numeric text.
     */
    private String payStatus;
    private String totalCost;
    private String totalMile;

    /**
     * The "actual" fields describe what happened at pick-up and return. The "book" fields describe
     * the reservation. Both sets are filled independently, so one may be null while the other is
     * set.
     */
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
     * "class" is a reserved word in Java and cannot name a field. This annotation makes Gson read
     * and write the JSON key "class" into classX, so renaming the field in code keeps the JSON key
     * unchanged.
     */
    @SerializedName("class")
    private String classX;
    private String orderId;
    private String orderNo;
    private String useUserPhone;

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
     * Returns the value of the JSON "class" key, as mapped by the annotation on the field.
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
