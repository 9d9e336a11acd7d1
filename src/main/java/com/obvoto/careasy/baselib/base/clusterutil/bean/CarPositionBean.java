/*
 * Holds one car's position report as plain strings, read and written only through getter and
 * setter pairs. Nothing here converts or checks a value, so callers must parse latitude,
 * longitude, speed and direction themselves. It implements Serializable, so a whole report can go
 * into an Intent or Bundle extra as long as every element of gpslist is serializable too.
 */
package com.obvoto.careasy.baselib.base.clusterutil.bean;

import java.io.Serializable;
import java.util.List;

/** A car's latest position report: time, address and speed. */
public class CarPositionBean implements Serializable {
    private String carno;
    private String sign;
    /**
     * Latitude and longitude are kept as text, so they must be parsed to doubles before any map
     * position can be built from them.
     */
    private String latitude;
    private String longitude;
    private String time;
    private String location;
    private String speed;
    private String direction;
    private String status;
    private String carsign;
    /**
     * Elements are typed only as Object, so a reader must cast each entry to whatever type was
     * stored in it; the field stays null until set.
     */
    private List<Object> gpslist;

    public String getCarno() { return carno; }
    public void setCarno(String carno) { this.carno = carno; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getSpeed() { return speed; }
    public void setSpeed(String speed) { this.speed = speed; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCarsign() { return carsign; }
    public void setCarsign(String carsign) { this.carsign = carsign; }
    public List<Object> getGpslist() { return gpslist; }
    public void setGpslist(List<Object> gpslist) { this.gpslist = gpslist; }
}
