/*
 * Holds the status and payment state of an order as strings.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OnlineOrderBusinessDTO implements Serializable {

    private String orderStatus;
    /**
     * Stored as text rather than boolean, so callers compare string values.
     */
    private String isPay;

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
