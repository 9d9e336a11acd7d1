/*
 * Holds one record as thirteen strings with getters only: the plate and organisation, the capture
 * time, the address, the warning type name and status, an end time, and the person, time and
 * opinion of its handling. Times and status stay raw text, so no comparison or mapping happens in
 * this class.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class FixedPointParkingBean implements Serializable {

    private String id;
    private String organName;
    private String carNo;
    /**
     * Unlike the other fields this name uses an underscore, and its getter keeps it as
     * getDaq_time.
     */
    private String daq_time;
    private String address;
    private String warnTypeName;
    private String status;
    private String endTime;
    private String idcard;
    private String organNo;
    private String dealtime;
    private String opinion;
    private String person;

    public String getId() {
        return id;
    }

    public String getOrganName() {
        return organName;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getDaq_time() {
        return daq_time;
    }

    public String getAddress() {
        return address;
    }

    public String getWarnTypeName() {
        return warnTypeName;
    }

    public String getStatus() {
        return status;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getOrganNo() {
        return organNo;
    }

    public String getDealtime() {
        return dealtime;
    }

    public String getOpinion() {
        return opinion;
    }

    public String getPerson() {
        return person;
    }
}
