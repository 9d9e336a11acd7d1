/*
 * Serializable carrier of three text fields that describe a car type. Each field stays null until
 * its setter runs, and each getter returns exactly what was set, with no parsing or checks.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

import java.io.Serializable;

/**
 * Car type of a car offered for an application (ApplyCarBaseBean.carTypeBaseDTO).
 */
public class CarTypeBaseDTO implements Serializable {
    private String carTypeId;
    private String typeName;
    /**
     * The seat count is kept as text, so a caller that needs a number must parse it; nothing here
     * checks the value.
     */
    private String seatNum;

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }
}
