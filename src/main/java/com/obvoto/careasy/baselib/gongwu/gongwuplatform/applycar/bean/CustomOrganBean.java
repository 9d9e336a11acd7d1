/*
 * Read-only customer id, name and organ id. ApplyCarSelectCustomOrganFinishEvent has setters for
 * the same three fields and can be filled from these getters.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class CustomOrganBean {

    private String customerId;
    private String customerName;
    private String customerOrganId;

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerOrganId() {
        return customerOrganId;
    }
}
