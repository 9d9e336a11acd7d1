/*
 * Holds one picked address with its longitude and latitude as doubles. Both coordinates default to
 * 0.0 until set, so a bean that was never filled reads as 0,0 rather than as missing.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class AddressBean implements Serializable {

    private String address;
    private double lng;
    private double lat;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
