/*
 * Holds an address with its coordinates, an action time and a type, all kept as strings.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class ApplyAddressBean {

    private String actionTime;
    private String address;
    /**
     * Latitude and longitude stay strings, so callers must parse them before any numeric use.
     */
    private String lat;
    private String lng;
    private String type;

    public String getActionTime() {
        return actionTime;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Address is the only writable field, so the others keep whatever the object was filled with,
     * or null.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getType() {
        return type;
    }
}
