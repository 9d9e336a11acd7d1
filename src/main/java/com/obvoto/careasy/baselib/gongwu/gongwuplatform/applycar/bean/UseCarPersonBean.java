package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;

/**
 * One person who may use the car: name, phone, duty, user id, department, a type string and an
 * image. Only the name, phone, duty and own-people id have setters; the other fields can only be
 * read. The selected flag marks a pick in a list. Serializable, so an instance can be passed in an
 * Intent or Bundle.
 */
public class UseCarPersonBean implements Serializable {

    private String userRealName;
    /**
     * False until setSelected(true) is called; this is the flag a selection list toggles.
     */
    private boolean selected;
    private String ownPeopleId;
    private String userPhone;
    private String userDuty;
    private String userId;
    private String deptName;
    private String ownType;
    private String image;

    public String getUserRealName() {
        return userRealName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getOwnPeopleId() {
        return ownPeopleId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserDuty() {
        return userDuty;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getOwnType() {
        return ownType;
    }

    public String getImage() {
        return image;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setOwnPeopleId(String ownPeopleId) {
        this.ownPeopleId = ownPeopleId;
    }

    public void setUserDuty(String userDuty) {
        this.userDuty = userDuty;
    }
}
