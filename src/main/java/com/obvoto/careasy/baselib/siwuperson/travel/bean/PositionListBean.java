/*
 * Holds a car's plate and one position as latitude and longitude strings. It nests a list of the
 * same type for the GPS points of the car's track.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A car position, with the GPS points of its track.
 */
public class PositionListBean implements Serializable {

    private String carNo;
    private String latitude;
    private String longitude;
    /**
     * The nested entries reuse this class, so each point may carry its own gpslist. A recursive
     * reader should stop where gpslist is null or empty.
     */
    private List<PositionListBean> gpslist;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public List<PositionListBean> getGpslist() {
        return gpslist;
    }

    public void setGpslist(List<PositionListBean> gpslist) {
        this.gpslist = gpslist;
    }
}
