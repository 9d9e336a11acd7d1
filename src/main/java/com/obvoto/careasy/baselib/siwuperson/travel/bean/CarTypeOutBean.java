/*
 * Groups the car models of one car type: the type's own id, name, seats, estimated fee and
 * fee-standard flag, plus brandModelList of CarTypeBean entries. Those five type fields match the
 * five that CarTypeBean has setters for, so a caller can copy them onto a chosen model.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A car kind with its brand models, as obtCarTypeList answers it.
 */
public class CarTypeOutBean implements Serializable {

    private String carTypeId;
    private String typeName;
    private String seatNum;
    private String estimateFee;
    private String isConfFeeStandard;
    /**
     * Null when the JSON carried no list, so check it before iterating.
     */
    private List<CarTypeBean> brandModelList;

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

    public String getEstimateFee() {
        return estimateFee;
    }

    public void setEstimateFee(String estimateFee) {
        this.estimateFee = estimateFee;
    }

    public String getIsConfFeeStandard() {
        return isConfFeeStandard;
    }

    public void setIsConfFeeStandard(String isConfFeeStandard) {
        this.isConfFeeStandard = isConfFeeStandard;
    }

    public List<CarTypeBean> getBrandModelList() {
        return brandModelList;
    }

    public void setBrandModelList(List<CarTypeBean> brandModelList) {
        this.brandModelList = brandModelList;
    }
}
