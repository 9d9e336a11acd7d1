package com.obvoto.careasy.drivertask.tongqin.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class SingleShiftTrackBean {
    private String latitude;
    private String longitude;


    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
