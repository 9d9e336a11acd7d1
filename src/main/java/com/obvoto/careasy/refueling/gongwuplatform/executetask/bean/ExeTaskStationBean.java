/*
 * Holds one station's id, coordinates and address. lat and lng are plain doubles that read as 0
 * when never set, so a zero pair can mean missing data rather than a real place; oilId and address
 * are null until set.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.bean;

import java.io.Serializable;

/**
 * ExeTaskStationBean
 */
public class ExeTaskStationBean implements Serializable {

    private String oilId;
    private double lat;
    private double lng;
    private String address;

    public String getOilId() {
        return oilId;
    }

    public void setOilId(String oilId) {
        this.oilId = oilId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
