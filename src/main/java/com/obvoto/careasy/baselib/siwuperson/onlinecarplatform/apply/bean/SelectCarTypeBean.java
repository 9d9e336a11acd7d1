/*
 * Holds one car kind entry: ids, names, an image, fee text and a selection flag. CarTypeModel
 * builds lists of it from the carTypeList field of its response and hands them to its listener.
 * The fee and fee-standard values are strings, so sums or comparisons need parsing first.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

import java.io.Serializable;

/**
 * A car kind offered for an online-car order, with its estimated fee.
 */
public class SelectCarTypeBean implements Serializable {

    private String carTypeId;
    private String type;
    private String typeName;
    private String imgUrl;
    private String isConfFeeStandard;
    private String estimateFee;
    /**
     * The only boolean field. CarTypeModel never sets it, and a bean made with new starts as false
     * until setSelect is called.
     */
    private boolean select;

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIsConfFeeStandard() {
        return isConfFeeStandard;
    }

    public void setIsConfFeeStandard(String isConfFeeStandard) {
        this.isConfFeeStandard = isConfFeeStandard;
    }

    public String getEstimateFee() {
        return estimateFee;
    }

    public void setEstimateFee(String estimateFee) {
        this.estimateFee = estimateFee;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
