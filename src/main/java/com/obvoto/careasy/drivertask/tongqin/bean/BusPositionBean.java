/*
 * Holds one bus position as latitude, longitude and time strings plus an untyped gpslist. It has
 * only getters, so the fields are filled by reflection, such as a JSON parser.
 */
package com.obvoto.careasy.drivertask.tongqin.bean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class BusPositionBean {
    private List<Object> gpslist;
    private String latitude;
    private String longitude;
    private String time;


    public List<Object> getGpslist() {
        return gpslist;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }
}
