package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.bean;

import java.io.Serializable;

/** One point of a car's track as the server sends it (latitude and longitude as text). */
public class LatLngBean implements Serializable {
    private String lat;
    private String lon;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
