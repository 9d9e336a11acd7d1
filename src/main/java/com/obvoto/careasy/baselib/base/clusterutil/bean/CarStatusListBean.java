/*
 * Carries one row of the car status lists as strings, with getter and setter pairs and no logic.
 * It implements Serializable, so rows can be passed in Intent or Bundle extras. status and
 * carStatus are separate fields, each set on its own.
 */
package com.obvoto.careasy.baselib.base.clusterutil.bean;

import java.io.Serializable;

/** A car of the status list (stopped, running, abnormal). */
public class CarStatusListBean implements Serializable {
    /**
     * AbnormalCarFragment filters on this value by substring, so a row whose carNo is null drops
     * out of any non-empty search.
     */
    private String carNo;
    private String sign;
    private String img;
    private String status;
    private String carStatus;
    private String location;
    private String time;
    private String speed;

    public String getCarNo() { return carNo; }
    public void setCarNo(String carNo) { this.carNo = carNo; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCarStatus() { return carStatus; }
    public void setCarStatus(String carStatus) { this.carStatus = carStatus; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getSpeed() { return speed; }
    public void setSpeed(String speed) { this.speed = speed; }
}
