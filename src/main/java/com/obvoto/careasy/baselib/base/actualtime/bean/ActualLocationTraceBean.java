/*
 * Holds one sample's latitude, longitude and time, all as strings with plain getters and setters;
 * nothing is parsed or checked, so callers convert the coordinates to numbers themselves.
 */
package com.obvoto.careasy.baselib.base.actualtime.bean;

/** One point of a bus's live trace (gpsList). */
public class ActualLocationTraceBean {
    private String latitude;
    private String longitude;
    private String time;

    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
