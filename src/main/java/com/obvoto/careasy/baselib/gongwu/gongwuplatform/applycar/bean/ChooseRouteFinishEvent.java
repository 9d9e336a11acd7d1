/*
 * Carries a chosen route with these parts: up and down address lists of RouteBean, stop points as
 * StopoverBean, an int type, a time list, and two summary strings. Each list is stored by
 * reference and is null until set.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.util.List;

public class ChooseRouteFinishEvent {

    private List<RouteBean> downAddress;
    private List<RouteBean> upAddress;
    private List<StopoverBean> stopAddress;
    /**
     * Defaults to 0 when never set.
     */
    private int type;
    /**
     * Has no setter in this class, so it can only be read here.
     */
    private List<String> timeList;
    /**
     * Text forms of the up and down points, kept apart from the lists. Nothing here rebuilds one
     * from the other.
     */
    private String upStr;
    private String downStr;

    public List<RouteBean> getDownAddress() {
        return downAddress;
    }

    public void setDownAddress(List<RouteBean> downAddress) {
        this.downAddress = downAddress;
    }

    public List<RouteBean> getUpAddress() {
        return upAddress;
    }

    public void setUpAddress(List<RouteBean> upAddress) {
        this.upAddress = upAddress;
    }

    public List<StopoverBean> getStopAddress() {
        return stopAddress;
    }

    public void setStopAddress(List<StopoverBean> stopAddress) {
        this.stopAddress = stopAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getTimeList() {
        return timeList;
    }

    public String getUpStr() {
        return upStr;
    }

    public void setUpStr(String upStr) {
        this.upStr = upStr;
    }

    public String getDownStr() {
        return downStr;
    }

    public void setDownStr(String downStr) {
        this.downStr = downStr;
    }
}
