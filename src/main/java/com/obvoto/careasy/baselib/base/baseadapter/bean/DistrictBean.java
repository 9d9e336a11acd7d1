/*
 * Mutable row model for a district chooser. It holds the id and display name as text, plus a
 * selection flag that starts false. Unlike the car beans, it does not implement Serializable.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * A district of the service-point chooser, and whether it is the chosen one.
 */
public class DistrictBean {
    private String districtId;
    private String districtName;
    /**
     * The flag defaults to false. Nothing in this class clears other rows, so whoever calls
     * setSelected must keep a single district selected.
     */
    private boolean selected;

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
