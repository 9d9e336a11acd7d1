/*
 * Serializable holder for one car-use record of an order: carNo, startWatch and endWatch, miles,
 * the run, road, stop, oil and other fees with a note on the other fee, orderCarId, orderId and
 * the driver's real name. Every field is a String, and the getters and setters store and return
 * values as given.
 */
package com.obvoto.careasy.check.bean;

import java.io.Serializable;

/** Bean read from the server JSON. */
public class UseCarDetailBean implements Serializable {

    /**
     * Every field is a String, so numeric values such as miles and fees arrive as text and any
     * parsing is left to the code that reads them.
     */
    private String carNo;
    private String startWatch;
    private String endWatch;
    /**
     * Kept as text with no check that it is a number.
     */
    private String miles;
    private String runFee;
    private String roadFee;
    private String stopFee;
    private String oilFee;
    /**
     * Paired with otherFeeNote below, which holds the note for this fee.
     */
    private String otherFee;
    private String otherFeeNote;
    /**
     * orderCarId and orderId are separate values; neither setter touches the other.
     */
    private String orderCarId;
    private String orderId;
    private String driverUserRealName;

    public String getCarNo() {
        return carNo;
    }

    /**
     * Like every setter here, stores the value as given with no validation, so null or empty
     * strings are kept.
     */
    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getStartWatch() {
        return startWatch;
    }

    public void setStartWatch(String startWatch) {
        this.startWatch = startWatch;
    }

    public String getEndWatch() {
        return endWatch;
    }

    public void setEndWatch(String endWatch) {
        this.endWatch = endWatch;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getRunFee() {
        return runFee;
    }

    public void setRunFee(String runFee) {
        this.runFee = runFee;
    }

    public String getRoadFee() {
        return roadFee;
    }

    public void setRoadFee(String roadFee) {
        this.roadFee = roadFee;
    }

    public String getStopFee() {
        return stopFee;
    }

    public void setStopFee(String stopFee) {
        this.stopFee = stopFee;
    }

    public String getOilFee() {
        return oilFee;
    }

    public void setOilFee(String oilFee) {
        this.oilFee = oilFee;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public String getOtherFeeNote() {
        return otherFeeNote;
    }

    public void setOtherFeeNote(String otherFeeNote) {
        this.otherFeeNote = otherFeeNote;
    }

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

    public String getDriverUserRealName() {
        return driverUserRealName;
    }

    public void setDriverUserRealName(String driverUserRealName) {
        this.driverUserRealName = driverUserRealName;
    }
}
