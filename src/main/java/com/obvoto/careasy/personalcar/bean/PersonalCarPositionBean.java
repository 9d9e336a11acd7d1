/*
 * Holds one reported state of a car as text fields: ids and sign, a time, coordinates, direction,
 * status, speed, location and a gpslist. There are only plain getters and setters, with no
 * parsing, defaults or checks.
 */
package com.obvoto.careasy.personalcar.bean;

/** Bean of the PersonalCarPositionBean answers. */
public class PersonalCarPositionBean {
    private String carId;
    /**
     * The field is spelled carno in lower case, unlike carId, and its getter and setter keep that
     * spelling.
     */
    private String carno;
    private String carsign;
    private String time;
    /**
     * Longitude and latitude are strings, so a caller must parse them, for example with
     * Double.parseDouble, before any numeric use; a null or non-numeric value fails at that parse,
     * not here.
     */
    private String longitude;
    private String latitude;
    private String direction;
    private String status;
    private String speed;
    private String location;
    /**
     * gpslist is a single String, not a list of points like gpsList in PersonalCarTrackBean, so
     * any structure in it has to be parsed by the caller.
     */
    private String gpslist;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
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

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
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
