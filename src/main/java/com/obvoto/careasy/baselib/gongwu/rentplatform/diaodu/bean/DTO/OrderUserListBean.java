/*
 * Holds one passenger as five strings behind getters and setters, with no validation. It is the
 * element type of both CarDetailBean's and RentPaicheListBean's passenger lists.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO;

import java.io.Serializable;

/** A passenger of a rent order. */
public class OrderUserListBean implements Serializable {

    /**
     * userId is the only identifier. The name, phone, duty and organ name may each be null
     * independently.
     */
    private String userId;
    private String userRealName;
    private String userPhone;
    private String userDuty;
    private String userOrganName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserDuty() {
        return userDuty;
    }

    public void setUserDuty(String userDuty) {
        this.userDuty = userDuty;
    }

    public String getUserOrganName() {
        return userOrganName;
    }

    public void setUserOrganName(String userOrganName) {
        this.userOrganName = userOrganName;
    }
}
