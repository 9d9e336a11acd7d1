package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class AddressBean implements Serializable {

    private String address;
    private double lng;
    private double lat;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
