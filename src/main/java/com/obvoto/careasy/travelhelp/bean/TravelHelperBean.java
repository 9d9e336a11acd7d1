/*
 * Carries one travel helper record as ten String fields with plain getters and setters, so times,
 * types and statuses are kept as the text received and nothing here parses or checks them.
 */
package com.obvoto.careasy.travelhelp.bean;

/** Bean of the TravelHelperBean answers. */
public class TravelHelperBean {
    /**
     * Stored as text. Any date handling is left to the code that reads it.
     */
    private String time;
    private String orderType;
    private String orderCarStatus;
    private String orderOrigin;
    private String orderId;
    /**
     * upplace and downplace are kept exactly as given; the bean joins or formats nothing.
     */
    private String upplace;
    private String downplace;
    private String sendCar;
    private String sendDriver;
    /**
     * Every getter may return null until its setter has run, since no field has a default.
     */
    private String driverPhone;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderCarStatus() {
        return orderCarStatus;
    }

    public void setOrderCarStatus(String orderCarStatus) {
        this.orderCarStatus = orderCarStatus;
    }

    public String getOrderOrigin() {
        return orderOrigin;
    }

    public void setOrderOrigin(String orderOrigin) {
        this.orderOrigin = orderOrigin;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUpplace() {
        return upplace;
    }

    public void setUpplace(String upplace) {
        this.upplace = upplace;
    }

    public String getDownplace() {
        return downplace;
    }

    public void setDownplace(String downplace) {
        this.downplace = downplace;
    }

    public String getSendCar() {
        return sendCar;
    }

    public void setSendCar(String sendCar) {
        this.sendCar = sendCar;
    }

    public String getSendDriver() {
        return sendDriver;
    }

    public void setSendDriver(String sendDriver) {
        this.sendDriver = sendDriver;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }
}
