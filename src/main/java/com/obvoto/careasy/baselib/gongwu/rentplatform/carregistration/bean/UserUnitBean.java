/*
 * Carries a customer unit as four plain strings: the name and id of the organ it comes from, a
 * deploy sign and a customer id. Each field has a getter and a setter and is stored as given, with
 * no checks, so any of them may be null or empty.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class UserUnitBean implements Serializable {

    private String fromOrganName;
    private String fromOrganId;
    private String deploySign;
    private String customerId;

    public String getFromOrganName() {
        return fromOrganName;
    }

    public void setFromOrganName(String fromOrganName) {
        this.fromOrganName = fromOrganName;
    }

    public String getFromOrganId() {
        return fromOrganId;
    }

    public void setFromOrganId(String fromOrganId) {
        this.fromOrganId = fromOrganId;
    }

    public String getDeploySign() {
        return deploySign;
    }

    public void setDeploySign(String deploySign) {
        this.deploySign = deploySign;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
