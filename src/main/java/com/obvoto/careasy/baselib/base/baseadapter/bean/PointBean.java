/*
 * Mutable record of one position report for a car. It pairs plate and sign with coordinates,
 * speed, direction, status, time and location text. Every value, including the numeric ones, is
 * held as a String and returned unchanged. No parsing happens here, so converting, validating and
 * handling null are left to the code that reads the fields.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * One GPS point of a car: position, speed, direction, time and the car it belongs to.
 */
public class PointBean {
    private String carno;
    private String carsign;
    /**
     * Latitude and longitude are text. A map caller must parse them, and a null or non-numeric
     * value is not caught here.
     */
    private String latitude;
    private String longitude;
    /**
     * Speed and direction are also text, with units and range decided by whoever set them.
     */
    private String speed;
    private String direction;
    private String status;
    /**
     * The time is kept in whatever format it was set; there is no parsing or time-zone handling.
     */
    private String time;
    private String location;
    /**
     * This is a single String, not a collection; this class never splits it into separate points.
     */
    private String gpslist;

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getCarsign() {
        return carsign;
    }

    public void setCarsign(String carsign) {
        this.carsign = carsign;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGpslist() {
        return gpslist;
    }

    public void setGpslist(String gpslist) {
        this.gpslist = gpslist;
    }
}
