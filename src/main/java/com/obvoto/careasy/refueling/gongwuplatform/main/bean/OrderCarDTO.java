/*
 * Holds one car's data as eight text fields with plain accessors; it appears as
 * OrderBaseDTO.orderCarDTO and as the orderCarVO field of RefuelingCheckBean and
 * RefuelingMyOrderBean.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;

/**
 * OrderCarDTO
 */
public class OrderCarDTO implements Serializable {

    /**
     * lastMile and mile are unrelated in code; comparing them or taking their difference needs
     * parsing first, which throws on null or non-numeric text.
     */
    private String lastMile;
    private String mile;
    private String carId;
    private String carNo;
    /**
     * Text only; this class neither loads nor checks what it refers to.
     */
    private String carImg;
    private String carDeptId;
    private String carDeptName;
    /**
     * A plain String despite the name, so no enum type bounds its values.
     */
    private String carCollectStatusEnum;

    public String getLastMile() {
        return lastMile;
    }

    public void setLastMile(String lastMile) {
        this.lastMile = lastMile;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarImg() {
        return carImg;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

    public String getCarDeptId() {
        return carDeptId;
    }

    public void setCarDeptId(String carDeptId) {
        this.carDeptId = carDeptId;
    }

    public String getCarDeptName() {
        return carDeptName;
    }

    public void setCarDeptName(String carDeptName) {
        this.carDeptName = carDeptName;
    }

    public String getCarCollectStatusEnum() {
        return carCollectStatusEnum;
    }

    public void setCarCollectStatusEnum(String carCollectStatusEnum) {
        this.carCollectStatusEnum = carCollectStatusEnum;
    }
}
