/*
 * Reports a bus's position as strings: direction, status, time, latitude and longitude. Callers
 * must parse the coordinates before using them as numbers.
 */
package com.obvoto.careasy.scheduledbus.bus.bean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class BusPositionBean {
    private String direction;
    /**
     * The element type is plain Object, so the shape of each entry is left to whoever reads it.
     */
    private List<Object> gpslist;
    private String latitude;
    private String longitude;
    private String status;
    private String time;


    public String getDirection() {
        return direction;
    }

    public List<Object> getGpslist() {
        return gpslist;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
