/*
 * Describes one car in an order: car, driver and billing ids and names, times, mileages and many
 * fee items, all as Strings. Some fields have both a getter and a setter. Many fee items, ids and
 * flags have setters only, so their values leave the object only through serialization or
 * reflective reading such as JSON output. No method computes anything: each setter assigns just
 * its own field, so totalFee, discountFee and showDriveFee hold only what was last set.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class SupplementOrderCarBean implements Serializable {

    /**
     * carNo and driverName are display text; the matching carId and driverId are separate fields
     * set on their own, so changing the car number leaves carId as it was.
     */
    private String carNo;
    private String driverName;
    /**
     * Raw times kept as text beside showUseTime; nothing checks that endTime follows startTime or
     * that showUseTime matches them.
     */
    private String startTime;
    private String endTime;
    private String showUseTime;
    /**
     * Stored as typed and not worked out from startMileage and stopMileage: with start "100" and
     * stop "250" it still holds whatever was last set, not "150".
     */
    private String missionMileage;
    /**
     * discountRate and discountFee are independent: setting a rate of "0.9" leaves discountFee
     * unchanged until a caller sets it.
     */
    private String discountRate;
    private String discountFee;
    /**
     * driveFee, driveFeeCache and showDriveFee are three separate fields; only showDriveFee can be
     * read back here, and writing driveFee does not refresh it.
     */
    private String driveFee;
    private String driveFeeCache;
    /**
     * Text, not an int; a caller reading it as a count has to parse it and handle null or
     * non-numeric input.
     */
    private String passengersNum;
    private String travelDays;
    private String substituteFee;
    private String taxRate;
    private String substituteFeeType;
    /**
     * Holds only what setTotalFee last received; setting roadFee, stopFee or any other fee item
     * leaves it unchanged, so it matches the items only if a caller recomputes and sets it.
     */
    private String totalFee;
    /**
     * enableRidingNumCharge and isHandModifyFee are flags kept as Strings, not booleans, and their
     * accepted values are not defined here.
     */
    private String enableRidingNumCharge;
    private String isHandModifyFee;
    private String otherFeeNote;
    private String orderCarSn;
    private String startMileage;
    private String stopMileage;
    private String showDriveFee;
    private String driverId;
    private String driverPhone;
    private String modeId;
    private String modeName;
    private String feeTypeStr;
    /**
     * The fee items from addOilFee to oneShiftFee are each a separate String; they are not summed,
     * sign-checked or parsed here.
     */
    private String addOilFee;
    private String roadFee;
    private String stopFee;
    private String otherFee;
    private String labourFee;
    private String overTimeWorkFee;
    private String washCarFee;
    private String diningFee;
    private String accommodationFee;
    private String travelFee;
    private String oneShiftFee;
    /**
     * Plain text that is not parsed into the individual fee fields, so it can disagree with them.
     */
    private String feeJson;
    /**
     * carId, carTypeId and carTypeName, and likewise billingId, billingName and billPriceType, are
     * set one by one; no setter fills a name from an id.
     */
    private String carId;
    private String carTypeId;
    private String carTypeName;
    private String billingId;
    private String billingName;
    private String billPriceType;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getShowUseTime() {
        return showUseTime;
    }

    public void setShowUseTime(String showUseTime) {
        this.showUseTime = showUseTime;
    }

    public String getMissionMileage() {
        return missionMileage;
    }

    public void setMissionMileage(String missionMileage) {
        this.missionMileage = missionMileage;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public void setDriveFee(String driveFee) {
        this.driveFee = driveFee;
    }

    public void setDriveFeeCache(String driveFeeCache) {
        this.driveFeeCache = driveFeeCache;
    }

    public String getPassengersNum() {
        return passengersNum;
    }

    public void setPassengersNum(String passengersNum) {
        this.passengersNum = passengersNum;
    }

    public String getTravelDays() {
        return travelDays;
    }

    public void setTravelDays(String travelDays) {
        this.travelDays = travelDays;
    }

    public void setSubstituteFee(String substituteFee) {
        this.substituteFee = substituteFee;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public void setSubstituteFeeType(String substituteFeeType) {
        this.substituteFeeType = substituteFeeType;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setEnableRidingNumCharge(String enableRidingNumCharge) {
        this.enableRidingNumCharge = enableRidingNumCharge;
    }

    public void setIsHandModifyFee(String isHandModifyFee) {
        this.isHandModifyFee = isHandModifyFee;
    }

    public String getOtherFeeNote() {
        return otherFeeNote;
    }

    public void setOtherFeeNote(String otherFeeNote) {
        this.otherFeeNote = otherFeeNote;
    }

    public String getOrderCarSn() {
        return orderCarSn;
    }

    public void setOrderCarSn(String orderCarSn) {
        this.orderCarSn = orderCarSn;
    }

    public String getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(String startMileage) {
        this.startMileage = startMileage;
    }

    public String getStopMileage() {
        return stopMileage;
    }

    public void setStopMileage(String stopMileage) {
        this.stopMileage = stopMileage;
    }

    public String getShowDriveFee() {
        return showDriveFee;
    }

    public void setShowDriveFee(String showDriveFee) {
        this.showDriveFee = showDriveFee;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setModeId(String modeId) {
        this.modeId = modeId;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setFeeTypeStr(String feeTypeStr) {
        this.feeTypeStr = feeTypeStr;
    }

    public void setAddOilFee(String addOilFee) {
        this.addOilFee = addOilFee;
    }

    public void setRoadFee(String roadFee) {
        this.roadFee = roadFee;
    }

    public void setStopFee(String stopFee) {
        this.stopFee = stopFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public void setLabourFee(String labourFee) {
        this.labourFee = labourFee;
    }

    public void setOverTimeWorkFee(String overTimeWorkFee) {
        this.overTimeWorkFee = overTimeWorkFee;
    }

    public void setWashCarFee(String washCarFee) {
        this.washCarFee = washCarFee;
    }

    public void setDiningFee(String diningFee) {
        this.diningFee = diningFee;
    }

    public void setAccommodationFee(String accommodationFee) {
        this.accommodationFee = accommodationFee;
    }

    public void setTravelFee(String travelFee) {
        this.travelFee = travelFee;
    }

    public void setOneShiftFee(String oneShiftFee) {
        this.oneShiftFee = oneShiftFee;
    }

    public void setFeeJson(String feeJson) {
        this.feeJson = feeJson;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public void setBillingId(String billingId) {
        this.billingId = billingId;
    }

    public void setBillingName(String billingName) {
        this.billingName = billingName;
    }

    public void setBillPriceType(String billPriceType) {
        this.billPriceType = billPriceType;
    }
}
