/*
 * Holds one record as nineteen strings with getters only. The values fall into four groups: the
 * car and its organisation, department and type; the trip with its start and end times, addresses
 * and times; an appeal with its status, person, time and content; and the handling of it with a
 * time and content. Every value stays raw text, including the status and all times, so nothing is
 * parsed, checked or related to another field inside the class.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class NoTaskBean implements Serializable {

    private String id;
    private String carNo;
    private String organNo;
    private String organName;
    private String carSign;
    private String warnType;
    private String beginTime;
    private String times;
    private String beginAddress;
    /**
     * Raw status text, with no mapping to a label or fixed set of values here.
     */
    private String appealStatus;
    private String endTime;
    private String endAddress;
    private String deptName;
    private String carTypeName;
    private String appealRealname;
    private String appealTime;
    private String appealContent;
    private String disposeTime;
    private String disposeContent;

    public String getId() {
        return id;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getOrganNo() {
        return organNo;
    }

    public String getOrganName() {
        return organName;
    }

    public String getCarSign() {
        return carSign;
    }

    public String getWarnType() {
        return warnType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getTimes() {
        return times;
    }

    public String getBeginAddress() {
        return beginAddress;
    }

    public String getAppealStatus() {
        return appealStatus;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getAppealRealname() {
        return appealRealname;
    }

    public String getAppealTime() {
        return appealTime;
    }

    public String getAppealContent() {
        return appealContent;
    }

    public String getDisposeTime() {
        return disposeTime;
    }

    public String getDisposeContent() {
        return disposeContent;
    }
}
