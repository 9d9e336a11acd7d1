/*
 * Serializable holder of two strings, a name and a pay type. The two-argument constructor or the
 * setters fill them; the no-argument constructor leaves both null.
 */
package com.obvoto.careasy.refueling.rentplatform.main.bean;

import java.io.Serializable;

/**
 * PayWayBean
 */
public class PayWayBean implements Serializable {

    private String name;
    private String payType;

    public PayWayBean() {
    }

    public PayWayBean(String name, String payType) {
        this.name = name;
        this.payType = payType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
