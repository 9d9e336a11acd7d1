/*
 * Holds one driver as user id, real name and phone, with plain getters and setters. Unlike
 * DiaoduDriverListBean, it has no order counts.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import java.io.Serializable;

/** A driver of the rent dispatcher organ. */
public class NewDiaoduDriverListBean implements Serializable {

    private String userId;
    private String realName;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
