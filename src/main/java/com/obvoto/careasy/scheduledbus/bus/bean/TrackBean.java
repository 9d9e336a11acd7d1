package com.obvoto.careasy.scheduledbus.bus.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class TrackBean {
    private String latitude;
    private String longitude;


    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
