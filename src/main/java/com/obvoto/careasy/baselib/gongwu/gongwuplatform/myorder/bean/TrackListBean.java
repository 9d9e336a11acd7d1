/*
 * Holds the trace of one car: its plate and an ordered list of points.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The trace of one car of an order.
 */
public class TrackListBean implements Serializable {

    private String carno;
    /**
     * Each point is a GpslistBean with latitude and longitude strings and getters only.
     */
    private List<GpslistBean> gpslist;

    public String getCarno() {
        return carno;
    }

    public List<GpslistBean> getGpslist() {
        return gpslist;
    }

    /**
     * One point of the trace.
     */
    public static class GpslistBean implements Serializable {

        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
