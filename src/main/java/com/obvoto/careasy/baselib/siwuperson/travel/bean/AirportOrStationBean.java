/*
 * Holds an airport or station chosen for a trip: where it is (coordinates, name, address) and the
 * details of the flight or train leg, such as cities, city codes, carrier and times. Every field
 * is a string kept as given, with no parsing or checks.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class AirportOrStationBean implements Serializable {

    /**
     * Coordinates are text here, unlike the doubles in AddressBean, so callers must parse them
     * first and must deal with null or non-numeric values.
     */
    private String lat;
    private String lng;
    private String locationName;
    private String address;
    private String depCity;
    private String arrTime;
    private String arrCity;
    private String arrCityCode;
    private String deptCityCode;
    private String airlineCom;
    private String depTime;
    private String depPort;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDepCity() {
        return depCity;
    }

    public void setDepCity(String depCity) {
        this.depCity = depCity;
    }

    public String getArrTime() {
        return arrTime;
    }

    public void setArrTime(String arrTime) {
        this.arrTime = arrTime;
    }

    public String getArrCity() {
        return arrCity;
    }

    public void setArrCity(String arrCity) {
        this.arrCity = arrCity;
    }

    /**
     * arrCityCode, deptCityCode, airlineCom and depTime have only getters, so within this class
     * only deserialization fills them.
     */
    public String getArrCityCode() {
        return arrCityCode;
    }

    public String getDeptCityCode() {
        return deptCityCode;
    }

    public String getAirlineCom() {
        return airlineCom;
    }

    public String getDepTime() {
        return depTime;
    }

    public String getDepPort() {
        return depPort;
    }

    public void setDepPort(String depPort) {
        this.depPort = depPort;
    }
}
