/*
 * Holds one rent car's carId, carNo, status, currentWatch, missionCount and waitStartOrderTotal as
 * strings, with plain getters and setters. toString yields only the carNo text.
 */
package com.obvoto.careasy.onekeyenforcelaw.rent.bean;

/** Bean of the RentCarBean answers. */
public class RentCarBean {
    private String carId;
    private String carNo;
    private String status;
    private String currentWatch;
    /**
     * Both counts stay as the strings received, may be null, and must be parsed before use as
     * numbers.
     */
    private String missionCount;
    private String waitStartOrderTotal;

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

    public String getMissionCount() {
        return missionCount;
    }

    public void setMissionCount(String missionCount) {
        this.missionCount = missionCount;
    }

    public String getWaitStartOrderTotal() {
        return waitStartOrderTotal;
    }

    public void setWaitStartOrderTotal(String waitStartOrderTotal) {
        this.waitStartOrderTotal = waitStartOrderTotal;
    }

    /**
     * A null carNo gives an empty string, so a view or log that prints entries by toString shows a
     * blank instead of the word "null".
     */
    @Override
    public String toString() {
        return carNo == null ? "" : carNo;
    }
}
