/*
 * Plain holder of an airport's name and code and its city's name and code. All four are text with
 * one-line getters and setters, and no value is checked or normalised.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

/** An airport of the airport list (area/jc3m). */
public class FlyStationBean {
    private String port_name;
    /**
     * Codes are stored exactly as given; nothing here checks their length or case.
     */
    private String port_3code;
    private String city_name;
    private String city_3code;

    public String getPort_name() { return port_name; }
    public void setPort_name(String port_name) { this.port_name = port_name; }
    public String getPort_3code() { return port_3code; }
    public void setPort_3code(String port_3code) { this.port_3code = port_3code; }
    public String getCity_name() { return city_name; }
    public void setCity_name(String city_name) { this.city_name = city_name; }
    public String getCity_3code() { return city_3code; }
    public void setCity_3code(String city_3code) { this.city_3code = city_3code; }
}
