/*
 * Carries one route id string, null until setRouteId is called.
 */
package com.obvoto.careasy.baselib.base.address.bean;

public class TGPostRouteIdEvent {

    private String routeId;

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }
}
