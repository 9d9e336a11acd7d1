/*
 * Read-only holder: with no setters or constructor, its fields can only be filled by reflective
 * parsing or deserialization.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean;

import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class DiaoduActualTimeBean implements Serializable {

    private String latitude;
    private String longitude;
    /**
     * Raw List, so the element type is not fixed here and readers must cast each entry.
     */
    private List gpslist;
    private String carno;
    private String driverUserPhone;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List getGpslist() {
        return gpslist;
    }

    public String getCarno() {
        return carno;
    }

    public String getDriverUserPhone() {
        return driverUserPhone;
    }
}
