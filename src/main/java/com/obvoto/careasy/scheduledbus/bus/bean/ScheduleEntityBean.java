/*
 * Describes one station in a line's schedule: arrival time, sort number, over flag, favourite
 * fields and the nested StationBean. Every value except the StationBean is a deserialized string.
 * fav is the only field with a setter, so it is the one value code can change after loading.
 */
package com.obvoto.careasy.scheduledbus.bus.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class ScheduleEntityBean {
    private String arrivalTime;
    private String fav;
    private String id;
    private String idClassLineStation;
    private String idStationFav;
    private String isOver;
    private String name;
    private String nameClassLineStation;
    private String sortNo;
    private StationBean stationEntity;


    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getFav() {
        return fav;
    }

    public String getId() {
        return id;
    }

    public String getIdClassLineStation() {
        return idClassLineStation;
    }

    public String getIdStationFav() {
        return idStationFav;
    }

    public String getIsOver() {
        return isOver;
    }

    public String getName() {
        return name;
    }

    public String getNameClassLineStation() {
        return nameClassLineStation;
    }

    public String getSortNo() {
        return sortNo;
    }

    public StationBean getStationEntity() {
        return stationEntity;
    }

    /**
     * Changes only this in-memory copy; idStationFav and everything else keep their loaded values.
     */
    public void setFav(String fav) {
        this.fav = fav;
    }
}
