/*
 * Holds a car's plate, latest coordinates, speed and time, plus a list of GPS points.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The current place of a car of an order, with its recent GPS points.
 */
public class NewOrderCarPositionBean implements Serializable {

    private String carno;
    private String latitude;
    private String longitude;
    private String speed;
    private String time;
    /**
     * The points are typed as Object, so a reader must check and cast each element itself.
     */
    private List<Object> gpsList;

    public String getCarno() {
        return carno;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTime() {
        return time;
    }

    public List<Object> getGpsList() {
        return gpsList;
    }
}
