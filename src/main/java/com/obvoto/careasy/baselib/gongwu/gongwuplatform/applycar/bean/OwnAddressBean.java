/*
 * Holds an address, a type and coordinates as strings, and is Serializable.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;

public class OwnAddressBean implements Serializable {

    private String address;
    private String type;
    private String lat;
    private String lng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Latitude and longitude can be set but have no getter here, so this class offers no way to
     * read them back.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
