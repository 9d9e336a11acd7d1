/*
 * Pairs one car number with a list of GPS samples. GpslistBean is also the point type that
 * PersonCarPositionBean uses for its gpsList, so both beans share this point shape.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The track of one car of an order: its GPS points.
 */
public class TrackListBean implements Serializable {

    private String carNo;
    /**
     * The getter and setter hand the same list reference back and forth, with no copy and no null
     * guard.
     */
    private List<GpslistBean> gpslist;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public List<GpslistBean> getGpslist() {
        return gpslist;
    }

    public void setGpslist(List<GpslistBean> gpslist) {
        this.gpslist = gpslist;
    }

    /**
     * A single GPS sample. Its coordinates and time are all strings, so drawing or sorting points
     * needs parsing first.
     */
    public static class GpslistBean implements Serializable {

        private String latitude;
        private String longitude;
        /**
         * The time stays raw text. No format is parsed or enforced here, and points keep whatever
         * order the list holds them in.
         */
        private String time;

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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
