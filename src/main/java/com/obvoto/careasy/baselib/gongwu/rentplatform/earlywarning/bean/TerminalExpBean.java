/*
 * Holds one record as six strings with getters only: plate, organisation, warning type name,
 * capture time, VIN and address. The capture time field here is daqTime in camel case, unlike
 * daq_time in FixedPointParkingBean.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class TerminalExpBean implements Serializable {

    private String carNo;
    private String organName;
    private String warnTypeName;
    private String daqTime;
    private String vin;
    private String address;

    public String getCarNo() {
        return carNo;
    }

    public String getOrganName() {
        return organName;
    }

    public String getWarnTypeName() {
        return warnTypeName;
    }

    public String getDaqTime() {
        return daqTime;
    }

    public String getVin() {
        return vin;
    }

    public String getAddress() {
        return address;
    }
}
