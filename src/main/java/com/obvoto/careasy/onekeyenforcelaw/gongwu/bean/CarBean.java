/*
 * Holds one car's carId, carNo, status, currentWatch and two counts as strings, with plain getters
 * and setters. toString reduces the entry to its carNo text.
 */
package com.obvoto.careasy.onekeyenforcelaw.gongwu.bean;

/** Bean of the CarBean answers. */
public class CarBean {
    private String carId;
    private String carNo;
    private String status;
    private String currentWatch;
    /**
     * Both counts are kept as the strings received; callers must parse them before doing any
     * arithmetic, and a null value is possible.
     */
    private String waitOrderCount;
    private String missionCount;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrentWatch() {
        return currentWatch;
    }

    public void setCurrentWatch(String currentWatch) {
        this.currentWatch = currentWatch;
    }

    public String getWaitOrderCount() {
        return waitOrderCount;
    }

    public void setWaitOrderCount(String waitOrderCount) {
        this.waitOrderCount = waitOrderCount;
    }

    public String getMissionCount() {
        return missionCount;
    }

    public void setMissionCount(String missionCount) {
        this.missionCount = missionCount;
    }

    /**
     * Yields an empty string rather than "null" when carNo is missing, so any text built from
     * toString stays blank for such an entry.
     */
    @Override
    public String toString() {
        return carNo == null ? "" : carNo;
    }
}
