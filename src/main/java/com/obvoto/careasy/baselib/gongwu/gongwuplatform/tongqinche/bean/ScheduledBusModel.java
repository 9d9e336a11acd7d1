/*
 * Holds a bus's plate, coordinates, time, station and GPS points as strings. Each field has a
 * setter, so the object can be built up one field at a time before it is read.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class ScheduledBusModel {
    private String carno;
    private List<String> gpsList;
    private String latitude;
    /**
     * The coordinates are kept as strings and are not checked or parsed here.
     */
    private String longitude;
    private String time;
    private String station;


    public String getCarno() {
        return carno;
    }

    public List<String> getGpsList() {
        return gpsList;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    /**
     * The given list itself is stored, not copied, so later changes by the caller show through
     * getGpsList.
     */
    public void setGpsList(List<String> gpsList) {
        this.gpsList = gpsList;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
