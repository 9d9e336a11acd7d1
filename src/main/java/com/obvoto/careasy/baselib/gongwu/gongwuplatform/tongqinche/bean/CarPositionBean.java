/*
 * Holds a car's plate, latest latitude, longitude and time, a location text, and its GPS points,
 * all with getters only.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class CarPositionBean {
    private String carno;
    /**
     * The points here are plain strings, so reading coordinates out of them is left to the caller.
     */
    private List<String> gpslist;
    private String latitude;
    private String location;
    private String longitude;
    private String time;


    public String getCarno() {
        return carno;
    }

    public List<String> getGpslist() {
        return gpslist;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }
}
