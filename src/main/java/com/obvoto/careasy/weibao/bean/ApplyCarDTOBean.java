/*
 * Serializable holder of a car's image, number and brand as strings. WeiBaoApplyOrderBean keeps
 * one as applyCarDTO, and it must be Serializable for that order to serialize.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class ApplyCarDTOBean implements Serializable {
    /**
     * Kept as plain text; this class neither loads nor checks it.
     */
    private String carImg;
    private String carNo;
    private String brand;

    public String getCarImg() {
        return carImg;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

}
