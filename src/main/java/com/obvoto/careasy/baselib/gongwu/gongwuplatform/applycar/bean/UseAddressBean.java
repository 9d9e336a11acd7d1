/*
 * A saved address that can only be read: its id, its text and its coordinates as strings. There
 * are no setters, so the fields stay null unless something such as a JSON parser fills them by
 * reflection.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class UseAddressBean {

    private String ownAddressId;
    private String address;
    private String lat;
    private String lng;

    public String getOwnAddressId() {
        return ownAddressId;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
