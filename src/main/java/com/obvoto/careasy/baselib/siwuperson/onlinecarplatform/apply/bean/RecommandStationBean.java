/*
 * Mutable holder of a recommended station's name, city and coordinates. Longitude and latitude are
 * strings, so map use needs parsing and a null check. A new instance holds null in every field
 * until it is set.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

import java.io.Serializable;

/**
 * A station recommended for a pick-up.
 */
public class RecommandStationBean implements Serializable {

    private String staName;
    private String longitude;
    private String latitude;
    private String cityName;

    public String getStaName() {
        return staName;
    }

    public void setStaName(String staName) {
        this.staName = staName;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
