/*
 * Serializable record of eight string fields for one refuelling entry: oilId, oilNo, status,
 * carNo, applyOilTime, driverName, applyOilType and applyOilFee. Each getter and setter reads or
 * writes its field directly, with no checks, parsing or defaults, so a field stays null until it
 * is set.
 */
package com.obvoto.careasy.refueling.rentplatform.main.bean;

import java.io.Serializable;

/**
 * RefuelingCheckBean
 */
public class RefuelingCheckBean implements Serializable {

    private String oilId;
    private String oilNo;
    private String status;
    private String carNo;
    private String applyOilTime;
    private String driverName;
    private String applyOilType;
    /**
     * The fee is kept as text, not as a number. A caller that sums or compares fees must parse it
     * and handle null or malformed values itself.
     */
    private String applyOilFee;

    public String getOilId() {
        return oilId;
    }

    public void setOilId(String oilId) {
        this.oilId = oilId;
    }

    public String getOilNo() {
        return oilNo;
    }

    public void setOilNo(String oilNo) {
        this.oilNo = oilNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getApplyOilTime() {
        return applyOilTime;
    }

    public void setApplyOilTime(String applyOilTime) {
        this.applyOilTime = applyOilTime;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getApplyOilType() {
        return applyOilType;
    }

    public void setApplyOilType(String applyOilType) {
        this.applyOilType = applyOilType;
    }

    public String getApplyOilFee() {
        return applyOilFee;
    }

    public void setApplyOilFee(String applyOilFee) {
        this.applyOilFee = applyOilFee;
    }
}
