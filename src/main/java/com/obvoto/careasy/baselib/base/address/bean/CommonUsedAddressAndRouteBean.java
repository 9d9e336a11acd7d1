/*
 * Read-only holder of a type string, an address, up and down addresses and a route id; lacking
 * setters, its fields can be filled only by reflection such as a JSON parser.
 */
package com.obvoto.careasy.baselib.base.address.bean;

public class CommonUsedAddressAndRouteBean {

    private String type;
    private String address;
    private String upAddress;
    private String downAddress;
    private String routeId;

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getUpAddress() {
        return upAddress;
    }

    public String getDownAddress() {
        return downAddress;
    }

    public String getRouteId() {
        return routeId;
    }
}
