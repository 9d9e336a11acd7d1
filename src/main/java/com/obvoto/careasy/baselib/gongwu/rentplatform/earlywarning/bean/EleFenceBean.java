/*
 * Holds one record as seven strings (plate, organisation, name, warning type name, time, address
 * and content), readable only through getters. The time stays text, so any parsing or ordering by
 * date is up to the reader.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class EleFenceBean implements Serializable {

    private String carNo;
    private String organName;
    private String name;
    private String warnTypeName;
    private String time;
    private String address;
    private String content;

    public String getCarNo() {
        return carNo;
    }

    public String getOrganName() {
        return organName;
    }

    public String getName() {
        return name;
    }

    public String getWarnTypeName() {
        return warnTypeName;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }
}
