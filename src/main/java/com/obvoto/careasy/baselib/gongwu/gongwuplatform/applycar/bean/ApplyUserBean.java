/*
 * Holds a user's real name, phone, id, duty, organ name and job number. The id and job number have
 * no setter, so only the other four can be changed through this class.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class ApplyUserBean {

    /**
     * All fields are strings and null until set. The setters store values without any checks.
     */
    private String userRealName;
    private String userPhone;
    private String userId;
    private String userDuty;
    private String userOrganName;
    private String userJobNo;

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

    /**
     * Read-only here: no setter exists, so the id cannot be reassigned through this class.
     */
    public String getUserId() {
        return userId;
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

    public String getUserJobNo() {
        return userJobNo;
    }
}
