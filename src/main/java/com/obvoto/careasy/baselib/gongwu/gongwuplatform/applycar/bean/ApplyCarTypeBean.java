/*
 * Describes one car type: its id, organ, created and updated timestamps, image, seat count and a
 * list of car base entries. All are read-only because no setters are declared.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.util.List;

public class ApplyCarTypeBean {

    /**
     * Null rather than empty when never assigned, so callers should check it before iterating.
     */
    private List<ApplyCarBaseBean> carBaseList;
    private String carTypeId;
    private String dateCreated;
    private String lastUpdated;
    private String organId;
    private String typeName;
    private String img;
    /**
     * Seat count is a string, not a number, so it must be parsed before any arithmetic.
     */
    private String seatNum;

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<ApplyCarBaseBean> getCarBaseList() {
        return carBaseList;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getOrganId() {
        return organId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getImg() {
        return img;
    }

    public String getSeatNum() {
        return seatNum;
    }
}
