/*
 * Serializable record of a car's base data: identity, owning department, brand, model, color,
 * frame and other numbers, purchase time, a gas unit, a type name, a collect status and three
 * image strings. All fields are Strings with plain accessors, and there is no parsing or
 * validation. Since no serialVersionUID is declared, changing the set of fields breaks previously
 * serialized instances.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;

/**
 * CarBaseBean
 */
public class CarBaseBean implements Serializable {

    private String carId;
    private String carNo;
    /**
     * The department's id and name are stored separately and are not kept in step.
     */
    private String carDeptId;
    private String carDeptName;
    /**
     * carImg, img and imgUrl are three independent strings; setting one leaves the others
     * unchanged.
     */
    private String carImg;
    private String brand;
    private String model;
    private String color;
    private String carframeNo;
    private String madaNo;
    /**
     * The purchase time is text; no date parsing happens here.
     */
    private String buyTime;
    private String gasUnit;
    private String carTypeName;
    /**
     * Despite its name, this holds a String and not an enum, so any value is accepted.
     */
    private String carCollectStatusEnum;
    private String img;
    private String imgUrl;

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

    public String getCarImg() {
        return carImg;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCarframeNo() {
        return carframeNo;
    }

    public void setCarframeNo(String carframeNo) {
        this.carframeNo = carframeNo;
    }

    public String getMadaNo() {
        return madaNo;
    }

    public void setMadaNo(String madaNo) {
        this.madaNo = madaNo;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getGasUnit() {
        return gasUnit;
    }

    public void setGasUnit(String gasUnit) {
        this.gasUnit = gasUnit;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getCarCollectStatusEnum() {
        return carCollectStatusEnum;
    }

    public void setCarCollectStatusEnum(String carCollectStatusEnum) {
        this.carCollectStatusEnum = carCollectStatusEnum;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
