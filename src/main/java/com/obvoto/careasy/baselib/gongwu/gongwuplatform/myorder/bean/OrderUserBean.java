/*
 * Holds one passenger of an order: name, phone, duty, job number and organisation name, all
 * getter-only strings that read as null until filled.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import java.io.Serializable;

/**
 * A passenger of an order.
 */
public class OrderUserBean implements Serializable {

    private String userRealName;
    private String userPhone;
    private String userDuty;
    private String userJobNo;
    private String userOrganName;

    public String getUserRealName() {
        return userRealName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserDuty() {
        return userDuty;
    }

    public String getUserJobNo() {
        return userJobNo;
    }

    public String getUserOrganName() {
        return userOrganName;
    }
}
