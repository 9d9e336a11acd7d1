package com.obvoto.careasy.personaltravel.electronicinvoice.bean;

import java.io.Serializable;

/**
 * An order of an invoice.
 */
public class InvoiceDetailBean implements Serializable {

    private String orderId;
    private String startTime;
    private String upPlace;
    private String downPlace;
    private String orderFee;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getUpPlace() {
        return upPlace;
    }

    public void setUpPlace(String upPlace) {
        this.upPlace = upPlace;
    }

    public String getDownPlace() {
        return downPlace;
    }

    public void setDownPlace(String downPlace) {
        this.downPlace = downPlace;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(String orderFee) {
        this.orderFee = orderFee;
    }
}
