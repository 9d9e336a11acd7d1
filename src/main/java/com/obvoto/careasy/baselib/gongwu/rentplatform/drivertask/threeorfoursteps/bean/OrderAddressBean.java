package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OrderAddressBean implements Serializable {

    private String address;
    private String lat;
    private String lng;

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
