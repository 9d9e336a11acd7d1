/*
 * Holds one point of a car trace as latitude and longitude strings plus a gpsType string.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import java.io.Serializable;

/**
 * One point of a car trace.
 */
public class NewTraceBean implements Serializable {

    private String latitude;
    private String longitude;
    private String gpsType;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getGpsType() {
        return gpsType;
    }
}
