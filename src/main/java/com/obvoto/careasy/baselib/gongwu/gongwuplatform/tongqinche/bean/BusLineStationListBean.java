/*
 * Holds one station record of a line in sixteen String fields. Each field has a plain getter and
 * setter with no validation, conversion or default, so every value stays null until its setter
 * runs. Unlike ScheduledBusLineBean, this class does not implement Serializable.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean;

public class BusLineStationListBean {
    private String actualTime;

    private String classLineId;

    private String classLineStationId;

    private String dateCreated;

    private String exact;

    private String exactTime;

    /**
     * Kept as text rather than a boolean, so callers must compare its string content, and a null
     * here is a separate case from any flag value.
     */
    private String isArrive;

    private String lastUpdated;

    /**
     * Latitude and longitude are stored as Strings, so map or distance code must parse them and
     * handle null or non-numeric text itself.
     */
    private String lat;

    private String lineType;

    private String lng;

    private String loop;

    private String organId;

    /**
     * Kept as text, so summing or comparing passenger counts needs parsing first, with null
     * treated explicitly.
     */
    private String passengerNum;

    /**
     * A String, so ordering stations by it compares text: "10" sorts before "9" unless the value
     * is parsed to a number first.
     */
    private String sortNo;

    private String stationName;

    public String getClassLineStationId() {
        return classLineStationId;
    }

    public void setClassLineStationId(String classLineStationId) {
        this.classLineStationId = classLineStationId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getClassLineId() {
        return classLineId;
    }

    public void setClassLineId(String classLineId) {
        this.classLineId = classLineId;
    }

    public String getLoop() {
        return loop;
    }

    public void setLoop(String loop) {
        this.loop = loop;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getPassengerNum() {
        return passengerNum;
    }

    public void setPassengerNum(String passengerNum) {
        this.passengerNum = passengerNum;
    }

    public String getExactTime() {
        return exactTime;
    }

    public void setExactTime(String exactTime) {
        this.exactTime = exactTime;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getIsArrive() {
        return isArrive;
    }

    public void setIsArrive(String isArrive) {
        this.isArrive = isArrive;
    }

    public String getActualTime() {
        return actualTime;
    }

    public void setActualTime(String actualTime) {
        this.actualTime = actualTime;
    }

    public String getExact() {
        return exact;
    }

    public void setExact(String exact) {
        this.exact = exact;
    }
}
