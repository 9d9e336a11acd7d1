/*
 * Pairs a car number with a current position and a list of GPS points. The coordinates are
 * strings, so map code has to parse them and handle null. The point list reuses TrackListBean's
 * point type.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Where a car of a personal order is now, with its recent GPS points.
 */
public class PersonCarPositionBean implements Serializable {

    private String carno;
    private String latitude;
    private String longitude;
    /**
     * Typed with TrackListBean.GpslistBean, so any change to that nested class also changes the
     * shape of this field.
     */
    private List<TrackListBean.GpslistBean> gpsList;

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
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

    public List<TrackListBean.GpslistBean> getGpsList() {
        return gpsList;
    }

    public void setGpsList(List<TrackListBean.GpslistBean> gpsList) {
        this.gpsList = gpsList;
    }
}
