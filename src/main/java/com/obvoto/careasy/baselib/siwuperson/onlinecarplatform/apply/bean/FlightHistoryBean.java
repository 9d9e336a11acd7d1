/*
 * One flight search history item: flight number, city names with their codes, and a date, all as
 * text. There are no setters and no constructor arguments, so the fields are filled only by
 * reflection-based deserialization.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class FlightHistoryBean implements Serializable {

    private String fnum;
    private String deptCityName;
    private String deptCityCode;
    private String arrCityName;
    private String arrCityCode;
    /**
     * The date is plain text, with no format enforced here.
     */
    private String date;

    public String getFnum() {
        return fnum;
    }

    public String getDeptCityName() {
        return deptCityName;
    }

    public String getDeptCityCode() {
        return deptCityCode;
    }

    public String getArrCityName() {
        return arrCityName;
    }

    public String getArrCityCode() {
        return arrCityCode;
    }

    public String getDate() {
        return date;
    }
}
