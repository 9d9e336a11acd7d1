/*
 * Holds two order counts as strings, exactly as they were given to the setters; neither is parsed
 * here, so either may be null or not a number.
 */
package com.obvoto.careasy.personaltravel.personapply.bean;

import java.io.Serializable;

/**
 * The counts of running and unpaid orders.
 */
public class OrderNumEvent implements Serializable {

    private String ordernum;
    private String unpayOrdernum;

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getUnpayOrdernum() {
        return unpayOrdernum;
    }

    public void setUnpayOrdernum(String unpayOrdernum) {
        this.unpayOrdernum = unpayOrdernum;
    }
}
