/*
 * Holds one route record as plain strings, including the mileage, fee and accommodation values, so
 * any number parsing or formatting is left to whoever reads them. Only getters exist, so no method
 * of this class sets a field after construction.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class TravelLogBean implements Serializable {

    private String routeDate;
    private String routeName;
    private String startWatch;
    private String endWatch;
    private String totalMile;
    private String totalFee;
    private String haveAccommodationFee;
    private String orderRouteId;

    public String getRouteDate() {
        return routeDate;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getStartWatch() {
        return startWatch;
    }

    public String getEndWatch() {
        return endWatch;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getHaveAccommodationFee() {
        return haveAccommodationFee;
    }

    public String getOrderRouteId() {
        return orderRouteId;
    }
}
