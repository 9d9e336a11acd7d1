/*
 * Holds a flat set of values about a car, its driver, an oil card, a station and a fee, each kept
 * as a String apart from an image list and a discount flag. Every field has a plain getter and
 * setter with no validation, parsing or cross-field logic, so values come out exactly as they were
 * set. Coded values and their display text sit in separate fields, such as oilType beside
 * oilTypeStr, and nothing here keeps such pairs in step, so callers must set both.
 */
package com.obvoto.careasy.refueling.rentplatform.main.bean;

import java.util.List;

/**
 * No constructor is declared, so the default one leaves every String and the list null and
 * mHasDiscount false until a setter runs.
 */
public class SupplementData {

    private String carId;
    private String oilCardId;
    private String preWatch;

    /**
     * Amounts, counts and times below are Strings, so no numeric or date check happens here; a
     * value like "12.5" or an empty string is stored as given.
     */
    private String carNo;
    private String oilNum;
    private String driverId;
    private String driverName;
    private String driverPhone;
    private String oilOrganId;
    private String oilOrganName;
    /**
     * oilCompany and oilCompanyDesc follow the same code-and-text pattern as the other pairs;
     * neither setter touches the other field.
     */
    private String oilCompany;
    private String oilCompanyDesc;
    private String oilTime;
    /**
     * oilType and oilTypeStr are separate fields; setOilType does not refresh oilTypeStr, so a
     * caller changing the code must also set the text.
     */
    private String oilType;
    private String oilTypeStr;
    /**
     * oilFee, originOilFee and discount are independent Strings with no arithmetic between them;
     * for example, setting oilFee to "90" leaves originOilFee and discount untouched, so any
     * relation among the three must be kept by the caller.
     */
    private String oilFee;
    private String originOilFee;
    private String discount;
    private String tradeType;
    private String note;
    private String cardNo;
    private String cardUnit;
    private String finishImgs;
    /**
     * applyReason and applyReasonStr are paired the same way as oilType and oilTypeStr, and each
     * is set independently.
     */
    private String applyReason;
    private String applyReasonStr;
    /**
     * The m prefix appears only on the field; the accessors are getMiles and setMiles, which
     * matters for code that maps properties by accessor name.
     */
    private String mMiles;

    /**
     * Null until setUploadImageList runs; the setter keeps the caller's list object, so later
     * edits to that list show through getUploadImageList.
     */
    private List<String> mUploadImageList;
    /**
     * Defaults to false and is not derived from discount, so a non-empty discount string can sit
     * beside a false flag.
     */
    private boolean mHasDiscount;

    private String stationAddress;
    /**
     * A String rather than a boolean, read through getIsExternalDriver, so callers compare its
     * text instead of testing a flag.
     */
    private String isExternalDriver;
    /**
     * cardUnitId and cardUnit are stored separately with no lookup between them.
     */
    private String cardUnitId;
    private String carDeptId;
    private String carDeptName;
    private String carImg;
    private String brand;
    private String carTypeName;
    private String model;
    private String color;
    private String carframeNo;
    private String madaNo;
    private String buyTime;
    private String gasUnit;
    private String payTypeStr;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getOilNum() {
        return oilNum;
    }

    public void setOilNum(String oilNum) {
        this.oilNum = oilNum;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getOilOrganId() {
        return oilOrganId;
    }

    public void setOilOrganId(String oilOrganId) {
        this.oilOrganId = oilOrganId;
    }

    public String getOilCompany() {
        return oilCompany;
    }

    public void setOilCompany(String oilCompany) {
        this.oilCompany = oilCompany;
    }

    public String getOilOrganName() {
        return oilOrganName;
    }

    public void setOilOrganName(String oilOrganName) {
        this.oilOrganName = oilOrganName;
    }

    public String getOilTime() {
        return oilTime;
    }

    public void setOilTime(String oilTime) {
        this.oilTime = oilTime;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public String getOilFee() {
        return oilFee;
    }

    public void setOilFee(String oilFee) {
        this.oilFee = oilFee;
    }

    public String getOriginOilFee() {
        return originOilFee;
    }

    public void setOriginOilFee(String originOilFee) {
        this.originOilFee = originOilFee;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCardUnit() {
        return cardUnit;
    }

    public void setCardUnit(String cardUnit) {
        this.cardUnit = cardUnit;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getOilCardId() {
        return oilCardId;
    }

    public void setOilCardId(String oilCardId) {
        this.oilCardId = oilCardId;
    }

    public String getFinishImgs() {
        return finishImgs;
    }

    public void setFinishImgs(String finishImgs) {
        this.finishImgs = finishImgs;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getOilCompanyDesc() {
        return oilCompanyDesc;
    }

    public void setOilCompanyDesc(String oilCompanyDesc) {
        this.oilCompanyDesc = oilCompanyDesc;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getApplyReasonStr() {
        return applyReasonStr;
    }

    public void setApplyReasonStr(String applyReasonStr) {
        this.applyReasonStr = applyReasonStr;
    }

    /**
     * Named isHasDiscount rather than getHasDiscount, following the boolean accessor form.
     */
    public boolean isHasDiscount() {
        return mHasDiscount;
    }

    public void setHasDiscount(boolean mHasDiscount) {
        this.mHasDiscount = mHasDiscount;
    }

    public String getOilTypeStr() {
        return oilTypeStr;
    }

    public void setOilTypeStr(String oilTypeStr) {
        this.oilTypeStr = oilTypeStr;
    }

    public String getMiles() {
        return mMiles;
    }

    public void setMiles(String mMiles) {
        this.mMiles = mMiles;
    }

    /**
     * Returns the stored list itself, or null if none was set, so callers should check for null
     * before iterating.
     */
    public List<String> getUploadImageList() {
        return mUploadImageList;
    }

    public void setUploadImageList(List<String> mUploadImageList) {
        this.mUploadImageList = mUploadImageList;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getPreWatch() {
        return preWatch;
    }

    public void setPreWatch(String preWatch) {
        this.preWatch = preWatch;
    }

    public String getPayTypeStr() {
        return payTypeStr;
    }

    public void setPayTypeStr(String payTypeStr) {
        this.payTypeStr = payTypeStr;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    public String getIsExternalDriver() {
        return isExternalDriver;
    }

    public void setIsExternalDriver(String isExternalDriver) {
        this.isExternalDriver = isExternalDriver;
    }

    public String getCardUnitId() {
        return cardUnitId;
    }

    public void setCardUnitId(String cardUnitId) {
        this.cardUnitId = cardUnitId;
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

}
