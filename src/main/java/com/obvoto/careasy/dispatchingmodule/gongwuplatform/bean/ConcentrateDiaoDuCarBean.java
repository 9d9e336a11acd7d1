/*
 * A Serializable holder for one organ's id, name, type, car and driver counts, link phone, logo
 * URL and a childSelected flag. Each accessor reads or writes its field with no checks, so nulls
 * pass through unchanged.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.bean;

import java.io.Serializable;

/** A service organ (co-operating or own) the gov dispatcher can hand orders to. */
public class ConcentrateDiaoDuCarBean implements Serializable {

    private String organId;
    private String organName;
    private String type;
    /**
     * carCount and driverCount are strings, not numbers. Code that compares or adds them must
     * parse them and handle null or non-numeric text.
     */
    private String carCount;
    private String driverCount;
    private String linkPhone;
    private String logoPicUrl;
    /**
     * This is the only non-string field and starts as false. It is not transient, so it is
     * serialized along with the rest of the bean.
     */
    private boolean childSelected;

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCarCount() {
        return carCount;
    }

    public void setCarCount(String carCount) {
        this.carCount = carCount;
    }

    public String getDriverCount() {
        return driverCount;
    }

    public void setDriverCount(String driverCount) {
        this.driverCount = driverCount;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public String getLogoPicUrl() {
        return logoPicUrl;
    }

    public void setLogoPicUrl(String logoPicUrl) {
        this.logoPicUrl = logoPicUrl;
    }

    public boolean isChildSelected() {
        return childSelected;
    }

    public void setChildSelected(boolean childSelected) {
        this.childSelected = childSelected;
    }
}
