/*
 * Represents one point of a shift's track, with latitude and longitude as strings that callers
 * parse before using as numbers.
 */
package com.obvoto.careasy.scheduledbus.busnew.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class SingleShiftTrackBean {
    private String lineSiteLatitude;
    private String lineSiteLongitude;


    public String getLineSiteLatitude() {
        return lineSiteLatitude;
    }

    public String getLineSiteLongitude() {
        return lineSiteLongitude;
    }
}
