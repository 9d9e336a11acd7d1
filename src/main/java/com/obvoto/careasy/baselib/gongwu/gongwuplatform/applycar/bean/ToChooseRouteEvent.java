/*
 * Carries a route request: a type code, up and down address lists, a stopover list and a list of
 * time strings. Each setter stores the given list and each getter returns that same list, so a
 * receiver that changes a list also changes the sender's list.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.util.ArrayList;
import java.util.List;

public class ToChooseRouteEvent {

    private int type;
    private List<RouteBean> upAddress;
    private List<RouteBean> downAddress;
    /**
     * StopoverBean holds View references and is not Serializable, so this event cannot be
     * serialized with its stopovers either.
     */
    private List<StopoverBean> stopAddress;
    private List<String> timeList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<RouteBean> getUpAddress() {
        return upAddress;
    }

    public void setUpAddress(List<RouteBean> upAddress) {
        this.upAddress = upAddress;
    }

    public List<RouteBean> getDownAddress() {
        return downAddress;
    }

    public void setDownAddress(List<RouteBean> downAddress) {
        this.downAddress = downAddress;
    }

    public List<StopoverBean> getStopAddress() {
        return stopAddress;
    }

    public void setStopAddress(List<StopoverBean> stopAddress) {
        this.stopAddress = stopAddress;
    }

    public List<String> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<String> timeList) {
        this.timeList = timeList;
    }
}
