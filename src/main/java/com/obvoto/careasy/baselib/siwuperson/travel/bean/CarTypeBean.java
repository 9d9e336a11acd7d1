/*
 * Describes one bookable car model: its type, estimated fee, seat count, brand, model and picture
 * link, all held as strings. CarTypeOutBean carries a list of these as its brand models, and
 * SingleApplyDataBean keeps the one that was chosen.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class CarTypeBean implements Serializable {

    /**
     * estimateFee, num and seatNum are numbers held as text, so parse them before any arithmetic;
     * comparing the strings directly puts "10" before "9".
     */
    private String estimateFee;
    private String carTypeId;
    private String typeName;
    private String num;
    private String brandName;
    private String modelName;
    private String modelImgUrl;
    private String seatNum;

    public String getEstimateFee() {
        return estimateFee;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getNum() {
        return num;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelImgUrl() {
        return modelImgUrl;
    }

    public String getSeatNum() {
        return seatNum;
    }

    /**
     * A string flag rather than a boolean, so test it by comparing its text.
     */
    private String isConfFeeStandard;

    public String getIsConfFeeStandard() {
        return isConfFeeStandard;
    }

    public void setIsConfFeeStandard(String isConfFeeStandard) {
        this.isConfFeeStandard = isConfFeeStandard;
    }

    public void setEstimateFee(String estimateFee) {
        this.estimateFee = estimateFee;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }
}
