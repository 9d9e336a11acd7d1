/*
 * Serializable driver record with a user id, phone, login name, real name and an external driver
 * id, stored as plain text with no checks.
 */
package com.obvoto.careasy.refueling.rentplatform.main.bean;

import java.io.Serializable;

/**
 * DriverBaseBean
 */
public class DriverBaseBean implements Serializable {

    private String userId;
    /**
     * The phone is kept as text, so leading zeros and symbols are kept.
     */
    private String phone;
    private String userName;
    /**
     * realName is kept apart from userName; nothing here ties them together.
     */
    private String realName;
    private String externalDriverId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getExternalDriverId() {
        return externalDriverId;
    }

    public void setExternalDriverId(String externalDriverId) {
        this.externalDriverId = externalDriverId;
    }
}
