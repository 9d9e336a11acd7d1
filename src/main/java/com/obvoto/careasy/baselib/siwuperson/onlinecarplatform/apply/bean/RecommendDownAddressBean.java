/*
 * Plain setter and getter holder with no logic. Every value, including the coordinates, is text,
 * and a new instance holds null in each field until it is set.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

import java.io.Serializable;

/** A recommended drop-off address: name, street address, city and coordinates (as text). */
public class RecommendDownAddressBean implements Serializable {

    private String address;
    private String lineAddress;
    private String cityName;
    /**
     * lat and lng use short names, unlike the latitude and longitude fields of
     * RecommandStationBean. Code that copies between the two beans must map the names by hand.
     */
    private String lat;
    private String lng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLineAddress() {
        return lineAddress;
    }

    public void setLineAddress(String lineAddress) {
        this.lineAddress = lineAddress;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
