/*
 * Holds one address with its coordinates. lat and lng are strings, so map or distance code must
 * parse them, and null or malformed text fails at that parse, not here.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO;

import java.io.Serializable;

/** An address on a rent order. */
public class ViaOrderAddressDTO implements Serializable {

    private String address;
    private String lat;
    private String lng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
