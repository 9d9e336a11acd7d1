/*
 * Flat, serializable form that gathers an order's applicant, organ, car, work and fee details into
 * one object. Every field is a String, including the yes/no style flags, times, mileage and
 * amounts, so no parsing, unit or format check happens here and null or empty values pass straight
 * through. Groups of related fields, such as the three id, name and phone triples, are set one by
 * one and nothing keeps them consistent with each other. No serialVersionUID is declared, so the
 * runtime derives one from the class shape, and adding or removing a field makes copies serialized
 * before the change unreadable.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoBudanSubmitBean implements Serializable {
    /**
     * The department id and name are stored independently; setting one never updates the other.
     */
    private String applyDeptId;
    private String applyDeptName;
    /**
     * The originating organ, kept apart from the using organ further down, which has its own id
     * and name.
     */
    private String fromOrganId;
    private String fromOrganName;
    /**
     * Applicant triple of user id, real name and phone; a caller fills all three, since none is
     * derived from another.
     */
    private String applyUserId;
    private String applyRealName;
    private String applyUserPhone;
    /**
     * Second id, name and phone triple, written separately from the applicant's even when they
     * describe the same person.
     */
    private String addUserId;
    private String addRealName;
    private String addUserPhone;
    /**
     * Third id, name and phone triple, again with no link to the other two.
     */
    private String sendUserId;
    private String sendRealName;
    private String sendUserPhone;
    /**
     * Region id is held as text; no lookup or range check is made here.
     */
    private String areaId;
    private String deploySign;
    /**
     * One string carries the image references; any list structure inside it is left to whoever
     * builds and reads it.
     */
    private String imgUrlStr;
    /**
     * These flags are strings, not booleans, so a check must compare text rather than test truth,
     * and null is a possible value distinct from any flag text.
     */
    private String isHistory;
    private String isHeavy;
    /**
     * Free-form strings with no fixed set of allowed values enforced in this class.
     */
    private String type;
    private String repairContent;
    private String maintainContent;
    /**
     * Separate from WeiBaoCertainEvent's arriveTypeStr; nothing in these classes copies one into
     * the other.
     */
    private String arriveType;
    private String repairNote;
    /**
     * Holds structured order data as one unparsed string.
     */
    private String orderJson;
    /**
     * Car identity and description fields follow; all are independent strings set by the caller.
     */
    private String carNo;
    private String brand;
    private String model;
    /**
     * Dates and times stay as strings, so their format is whatever the caller writes.
     */
    private String buyTime;
    /**
     * Mileage is textual; any arithmetic on it needs parsing first.
     */
    private String mile;
    private String sendCarTime;
    private String acceptCarTime;
    private String isLaw;
    /**
     * Car id and plate number are stored separately, so a mismatch between them is never detected
     * here.
     */
    private String carId;
    private String color;
    private String carImg;
    /**
     * The organ using the car, distinct from the originating organ above.
     */
    private String useOrganId;
    private String useOrganName;
    private String carSign;
    private String carframeNo;
    private String madaNo;
    private String gasUnit;
    private String carTypeName;
    /**
     * The last repair mileage and time are kept as text, like the current mileage.
     */
    private String lastRepairMile;
    private String lastRepairTime;
    /**
     * Amounts and the fee flag are strings; cost is never computed from rebate or from feeJson
     * inside this class.
     */
    private String hasFee;
    private String cost;
    private String rebate;
    /**
     * Fee details as one unparsed string, kept beside the separate cost and rebate totals.
     */
    private String feeJson;

    /**
     * Each accessor below reads or writes its field directly, with no trimming, conversion or
     * validation.
     */
    public String getApplyDeptId() {
        return applyDeptId;
    }

    public void setApplyDeptId(String applyDeptId) {
        this.applyDeptId = applyDeptId;
    }

    public String getApplyDeptName() {
        return applyDeptName;
    }

    public void setApplyDeptName(String applyDeptName) {
        this.applyDeptName = applyDeptName;
    }

    public String getFromOrganId() {
        return fromOrganId;
    }

    public void setFromOrganId(String fromOrganId) {
        this.fromOrganId = fromOrganId;
    }

    public String getFromOrganName() {
        return fromOrganName;
    }

    public void setFromOrganName(String fromOrganName) {
        this.fromOrganName = fromOrganName;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public String getApplyRealName() {
        return applyRealName;
    }

    public void setApplyRealName(String applyRealName) {
        this.applyRealName = applyRealName;
    }

    public String getApplyUserPhone() {
        return applyUserPhone;
    }

    public void setApplyUserPhone(String applyUserPhone) {
        this.applyUserPhone = applyUserPhone;
    }

    public String getAddUserId() {
        return addUserId;
    }

    public void setAddUserId(String addUserId) {
        this.addUserId = addUserId;
    }

    public String getAddRealName() {
        return addRealName;
    }

    public void setAddRealName(String addRealName) {
        this.addRealName = addRealName;
    }

    public String getAddUserPhone() {
        return addUserPhone;
    }

    public void setAddUserPhone(String addUserPhone) {
        this.addUserPhone = addUserPhone;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendRealName() {
        return sendRealName;
    }

    public void setSendRealName(String sendRealName) {
        this.sendRealName = sendRealName;
    }

    public String getSendUserPhone() {
        return sendUserPhone;
    }

    public void setSendUserPhone(String sendUserPhone) {
        this.sendUserPhone = sendUserPhone;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDeploySign() {
        return deploySign;
    }

    public void setDeploySign(String deploySign) {
        this.deploySign = deploySign;
    }

    public String getImgUrlStr() {
        return imgUrlStr;
    }

    public void setImgUrlStr(String imgUrlStr) {
        this.imgUrlStr = imgUrlStr;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(String isHistory) {
        this.isHistory = isHistory;
    }

    public String getIsHeavy() {
        return isHeavy;
    }

    public void setIsHeavy(String isHeavy) {
        this.isHeavy = isHeavy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRepairContent() {
        return repairContent;
    }

    public void setRepairContent(String repairContent) {
        this.repairContent = repairContent;
    }

    public String getMaintainContent() {
        return maintainContent;
    }

    public void setMaintainContent(String maintainContent) {
        this.maintainContent = maintainContent;
    }

    public String getArriveType() {
        return arriveType;
    }

    public void setArriveType(String arriveType) {
        this.arriveType = arriveType;
    }

    public String getRepairNote() {
        return repairNote;
    }

    public void setRepairNote(String repairNote) {
        this.repairNote = repairNote;
    }

    public String getOrderJson() {
        return orderJson;
    }

    public void setOrderJson(String orderJson) {
        this.orderJson = orderJson;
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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getSendCarTime() {
        return sendCarTime;
    }

    public void setSendCarTime(String sendCarTime) {
        this.sendCarTime = sendCarTime;
    }

    public String getAcceptCarTime() {
        return acceptCarTime;
    }

    public void setAcceptCarTime(String acceptCarTime) {
        this.acceptCarTime = acceptCarTime;
    }

    public String getIsLaw() {
        return isLaw;
    }

    public void setIsLaw(String isLaw) {
        this.isLaw = isLaw;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCarImg() {
        return carImg;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

    public String getUseOrganId() {
        return useOrganId;
    }

    public void setUseOrganId(String useOrganId) {
        this.useOrganId = useOrganId;
    }

    public String getUseOrganName() {
        return useOrganName;
    }

    public void setUseOrganName(String useOrganName) {
        this.useOrganName = useOrganName;
    }

    public String getCarSign() {
        return carSign;
    }

    public void setCarSign(String carSign) {
        this.carSign = carSign;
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

    public String getLastRepairMile() {
        return lastRepairMile;
    }

    public void setLastRepairMile(String lastRepairMile) {
        this.lastRepairMile = lastRepairMile;
    }

    public String getLastRepairTime() {
        return lastRepairTime;
    }

    public void setLastRepairTime(String lastRepairTime) {
        this.lastRepairTime = lastRepairTime;
    }

    public String getHasFee() {
        return hasFee;
    }

    public void setHasFee(String hasFee) {
        this.hasFee = hasFee;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getFeeJson() {
        return feeJson;
    }

    public void setFeeJson(String feeJson) {
        this.feeJson = feeJson;
    }

}
