/*
 * Describes the car asked for in a personal travel order: plate number, brand, model, model image
 * link and car type name, all as strings. OrderBean holds one of these, and it is serialized with
 * the order when the order goes into a parcel.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import java.io.Serializable;

/**
 * The car asked for in a personal travel order.
 */
public class OrderApplyBean implements Serializable {

    private String carNo;
    private String brandName;
    private String modelName;
    /**
     * A link to the model picture, or null when none was sent.
     */
    private String modelImgUrl;
    private String carTypeName;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelImgUrl() {
        return modelImgUrl;
    }

    public void setModelImgUrl(String modelImgUrl) {
        this.modelImgUrl = modelImgUrl;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }
}
