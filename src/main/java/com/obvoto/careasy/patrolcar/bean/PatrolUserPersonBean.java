/*
 * Carries one person's id, real name, phone, job number and duty as text, next to two more fields,
 * position and selected, that have no link to the person's data or to each other here.
 */
package com.obvoto.careasy.patrolcar.bean;

/** Bean of the PatrolUserPersonBean answers. */
public class PatrolUserPersonBean {
    /**
     * Stays 0 until setPosition is called, so an unset object and one set to 0 cannot be told
     * apart.
     */
    private int position;
    /**
     * Starts false, and only setSelected changes it.
     */
    private boolean selected;
    /**
     * Kept as text; nothing here checks it for null, empty or duplicate values.
     */
    private String userId;
    private String userRealName;
    private String userPhone;
    private String userJobNo;
    private String userDuty;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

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

    public String getUserJobNo() {
        return userJobNo;
    }

    public void setUserJobNo(String userJobNo) {
        this.userJobNo = userJobNo;
    }

    public String getUserDuty() {
        return userDuty;
    }

    public void setUserDuty(String userDuty) {
        this.userDuty = userDuty;
    }
}
