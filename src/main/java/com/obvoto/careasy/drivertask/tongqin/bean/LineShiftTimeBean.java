/*
 * Holds one stop of a line shift: its id, name and coordinates, actual and expected arrival times,
 * passenger counts and a balance. Every value is a String and there are only getters, so the
 * fields are filled by reflection and callers parse numbers themselves.
 */
package com.obvoto.careasy.drivertask.tongqin.bean;

/**
 * Data record read from the stand-in/server JSON.
 */
public class LineShiftTimeBean {
    private String arrivalTime;
    private String exact;
    private String exactPassengerNum;
    private String expectArrivalTime;
    /**
     * A String, not a boolean, so callers must compare its text to tell which stop is the current
     * one.
     */
    private String isCurrentSite;
    private String lineSiteId;
    private String lineSiteLatitude;
    private String lineSiteLongitude;
    private String lineSiteName;
    private String passengerNum;
    private String personBalance;


    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getExact() {
        return exact;
    }

    public String getExactPassengerNum() {
        return exactPassengerNum;
    }

    public String getExpectArrivalTime() {
        return expectArrivalTime;
    }

    public String getIsCurrentSite() {
        return isCurrentSite;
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

    public String getPassengerNum() {
        return passengerNum;
    }

    public String getPersonBalance() {
        return personBalance;
    }
}
