/*
 * One route point with an address, coordinates and a flight number, all strings and all settable.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class RouteBean {

    private String address;
    private String lat;
    private String lng;
    private String flightNum;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Latitude and longitude are set apart from the address. A caller that changes the address
     * must also update them to keep the point consistent.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
