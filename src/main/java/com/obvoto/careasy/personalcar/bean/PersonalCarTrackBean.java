/*
 * Describes one trip of a personal car with text times and places, a list of orderListBean entries
 * that each hold an orderSn, and a list of GpsListBean points with coordinates, speed and daqtime.
 * The outer class and both nested classes are Serializable, so the whole object, lists included,
 * can go through Java serialization as long as the list implementations used are serializable too.
 */
package com.obvoto.careasy.personalcar.bean;

import java.io.Serializable;
import java.util.List;

/** One trip of a personal car: its times, places, the orders it served and its GPS points. */
public class PersonalCarTrackBean implements Serializable {
    private String startTime;
    private String endTime;
    /**
     * drivingTime is text, like the start and end times; nothing here derives it from them, so it
     * can disagree with them.
     */
    private String drivingTime;
    private String startLocation;
    private String endLocation;
    /**
     * Either list stays null until it is set, so callers that loop over it must check first.
     */
    private List<orderListBean> orderList;
    private List<GpsListBean> gpsList;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDrivingTime() {
        return drivingTime;
    }

    public void setDrivingTime(String drivingTime) {
        this.drivingTime = drivingTime;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public List<orderListBean> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<orderListBean> orderList) {
        this.orderList = orderList;
    }

    public List<GpsListBean> getGpsList() {
        return gpsList;
    }

    public void setGpsList(List<GpsListBean> gpsList) {
        this.gpsList = gpsList;
    }

    /**
     * The lower-case class name stays as it is. Being a static nested class, it can be built
     * without an outer trip object.
     */
    public static class orderListBean implements Serializable {
        private String orderSn;

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }
    }

    public static class GpsListBean implements Serializable {
        /**
         * Coordinates and speed are strings and must be parsed before any numeric use.
         */
        private String latitude;
        private String longitude;
        private String speed;
        private String daqtime;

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

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getDaqtime() {
            return daqtime;
        }

        public void setDaqtime(String daqtime) {
            this.daqtime = daqtime;
        }
    }
}
