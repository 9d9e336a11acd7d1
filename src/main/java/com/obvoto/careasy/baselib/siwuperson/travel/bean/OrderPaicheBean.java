/*
 * Holds the order side of a personal travel apply: order id, order status and a paid flag, all as
 * strings. OrderBean nests it.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import java.io.Serializable;

/**
 * The order part of a personal travel apply: status and payment.
 */
public class OrderPaicheBean implements Serializable {

    private String orderId;
    private String orderStatus;
    /**
     * A string flag, so compare its text rather than treating it as a boolean.
     */
    private String isPay;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }
}
