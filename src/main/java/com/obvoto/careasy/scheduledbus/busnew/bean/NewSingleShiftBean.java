/*
 * Describes one shift of a bus line: vehicle and driver, start and end sites, fares, is* flags and
 * operating status. It nests two lists, per-stop times and track points. Counts and flags are
 * strings, so spareSeatCount and the like must be parsed before comparing. busLineName and
 * lineTrackAppList are the only settable fields, so code can fill in the line name and the track
 * after loading while the rest stay as deserialized.
 */
package com.obvoto.careasy.scheduledbus.busnew.bean;

import java.util.List;

/**
 * Data record read from the stand-in/server JSON.
 */
public class NewSingleShiftBean {
    private String busLineName;
    private String carNo;
    private String driverName;
    private String endLineSiteName;
    private String fares;
    private String isBuyTicket;
    private String isCurrentDate;
    private String isOverTime;
    private String isShowUserRideQr;
    private String lineBaseId;
    private String lineShiftId;
    private String lineShiftScheduleId;
    /**
     * Per-stop entries in received order, each with times, coordinates and favourite state.
     */
    private List<SingleShiftTimeBean> lineShiftTimeAppList;
    /**
     * Track points as latitude and longitude strings. They can be replaced later through
     * setLineTrackAppList.
     */
    private List<SingleShiftTrackBean> lineTrackAppList;
    private String name;
    private String operateStatus;
    private String spareSeatCount;
    private String startLineSiteName;
    /**
     * Start time text as received; this class does not tie it to the first entry of
     * lineShiftTimeAppList.
     */
    private String startLineSiteTime;


    public String getBusLineName() {
        return busLineName;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getEndLineSiteName() {
        return endLineSiteName;
    }

    public String getFares() {
        return fares;
    }

    public String getIsBuyTicket() {
        return isBuyTicket;
    }

    public String getIsCurrentDate() {
        return isCurrentDate;
    }

    public String getIsOverTime() {
        return isOverTime;
    }

    public String getIsShowUserRideQr() {
        return isShowUserRideQr;
    }

    public String getLineBaseId() {
        return lineBaseId;
    }

    public String getLineShiftId() {
        return lineShiftId;
    }

    public String getLineShiftScheduleId() {
        return lineShiftScheduleId;
    }

    public List<SingleShiftTimeBean> getLineShiftTimeAppList() {
        return lineShiftTimeAppList;
    }

    public List<SingleShiftTrackBean> getLineTrackAppList() {
        return lineTrackAppList;
    }

    public String getName() {
        return name;
    }

    public String getOperateStatus() {
        return operateStatus;
    }

    public String getSpareSeatCount() {
        return spareSeatCount;
    }

    public String getStartLineSiteName() {
        return startLineSiteName;
    }

    public String getStartLineSiteTime() {
        return startLineSiteTime;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    /**
     * Keeps the given list reference itself, so later changes made through that list show up here.
     */
    public void setLineTrackAppList(List<SingleShiftTrackBean> lineTrackAppList) {
        this.lineTrackAppList = lineTrackAppList;
    }
}
