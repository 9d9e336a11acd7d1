/*
 * Holds one record as seven strings with getters only. The measured speed and the road's upper
 * speed are both text, so comparing them means parsing both first, and nothing here checks that
 * one exceeds the other.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class SpeedAlarmBean implements Serializable {

    private String carNo;
    private String organName;
    private String time;
    private String address;
    /**
     * Text as received, with no unit attached in this class.
     */
    private String speed;
    private String roadUpperSpeed;
    private String roadType;

    public String getCarNo() {
        return carNo;
    }

    public String getOrganName() {
        return organName;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getSpeed() {
        return speed;
    }

    public String getRoadUpperSpeed() {
        return roadUpperSpeed;
    }

    public String getRoadType() {
        return roadType;
    }
}
