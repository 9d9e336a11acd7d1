/*
 * Describes one stop on a shift: site id, name and coordinates, scheduled and expected arrival
 * times, an over flag and favourite state, all strings. fav is the only settable field, so a
 * stop's favourite can change locally while idStationFav stays as loaded.
 */
package com.obvoto.careasy.scheduledbus.busnew.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class SingleShiftTimeBean {
    private String arrivalTime;
    private String expectArrivalTime;
    private String fav;
    private String idStationFav;
    private String isOver;
    private String lineShiftId;
    private String lineSiteId;
    private String lineSiteLatitude;
    private String lineSiteLongitude;
    private String lineSiteName;


    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getExpectArrivalTime() {
        return expectArrivalTime;
    }

    public String getFav() {
        return fav;
    }

    public String getIdStationFav() {
        return idStationFav;
    }

    public String getIsOver() {
        return isOver;
    }

    public String getLineShiftId() {
        return lineShiftId;
    }

    public String getLineSiteId() {
        return lineSiteId;
    }

    public String getLineSiteLatitude() {
        return lineSiteLatitude;
    }

    public String getLineSiteLongitude() {
        return lineSiteLongitude;
    }

    public String getLineSiteName() {
        return lineSiteName;
    }

    /**
     * Updates only this object; nothing is sent from here.
     */
    public void setFav(String fav) {
        this.fav = fav;
    }
}
