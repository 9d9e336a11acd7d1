/*
 * Carries a chosen customer organ id, customer id and customer name. Each has a getter and a
 * setter, and any field not set reads null.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

/**
 * The fields match the three in CustomOrganBean, so one can be filled from the other field by
 * field through the getters and setters.
 */
public class ApplyCarSelectCustomOrganFinishEvent {

    private String customerOrganId;
    private String customerId;
    private String customerName;

    public String getCustomerOrganId() {
        return customerOrganId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerOrganId(String customerOrganId) {
        this.customerOrganId = customerOrganId;
    }
}
