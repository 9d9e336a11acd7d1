/*
 * Mutable holder for a station's city, name, code, tag and coordinates. Unlike the other place
 * beans here, latitude and longitude are doubles, so a value that was never set reads as 0.0
 * rather than null.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class LocalStationBean implements Serializable {

    private String city;
    /**
     * The field keeps its spelling as is. Renaming it would change the name that any mapping based
     * on field names looks for.
     */
    private String statinName;
    /**
     * A coordinate of 0.0 cannot be told apart from a missing value, so callers cannot test for
     * absence.
     */
    private double latitude;
    private double longitude;
    private String stationCode;
    /**
     * tag is free text with no rule applied here.
     */
    private String tag;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStatinName() {
        return statinName;
    }

    public void setStatinName(String statinName) {
        this.statinName = statinName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
