/*
 * Holds one trip record as nine strings, each with a getter and a setter. HolidayTravelActivity
 * fills it from the reply and shows only six of them: the plate, organisation, holiday name, start
 * time, start address and times. The id, carSign and warnType values are carried but not shown on
 * that screen. Every value stays text, so the start time and times are displayed exactly as
 * received.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean;

import java.io.Serializable;

/** Bean read from the server JSON. */
public class HolidayBean implements Serializable {

    private String id;
    private String carNo;
    private String carSign;
    private String organName;
    private String holidayName;
    private String beginTime;
    private String beginAddress;
    /**
     * Shown as received on the holiday screen, with no parsing into a number.
     */
    private String times;
    private String warnType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarSign() {
        return carSign;
    }

    public void setCarSign(String carSign) {
        this.carSign = carSign;
    }

    public String getOrganName() {
        return organName;
    }

    public void setOrganName(String organName) {
        this.organName = organName;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getBeginAddress() {
        return beginAddress;
    }

    public void setBeginAddress(String beginAddress) {
        this.beginAddress = beginAddress;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getWarnType() {
        return warnType;
    }

    public void setWarnType(String warnType) {
        this.warnType = warnType;
    }
}
