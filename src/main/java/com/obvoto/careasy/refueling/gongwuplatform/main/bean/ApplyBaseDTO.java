/*
 * Serializable record of one refuelling application: driver, car, station, oil details, attached
 * files, owning organ, oil card, and status and identifiers. Apart from the nested car object and
 * the file list, every value is a String. The accessors only store and return values, with no
 * parsing, defaults or checks. No serialVersionUID is declared, so Java computes one from the
 * class shape. Adding, removing or retyping a field makes previously serialized instances fail to
 * deserialize.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * ApplyBaseDTO
 */
public class ApplyBaseDTO implements Serializable {

    /**
     * The spelling dirverUserPhone is shared by the field and its accessors. Renaming any of them
     * changes the property name that name-based mappers see.
     */
    private String dirverUserPhone;
    private String driverRealName;
    /**
     * The driver's id, kept as a String next to the name and phone.
     */
    private String driverUserId;
    /**
     * The nested car object is null until set; callers must check it before reading car fields.
     */
    private OrderCarDTO applyCarDTO;
    private String companyKey;
    /**
     * The id, name and address of the station are stored separately, so they can disagree if only
     * some are set.
     */
    private String oilStationId;
    private String oilStationName;
    private String oilStationAddress;
    /**
     * Time, cause, volume, type and amount are all plain Strings. Numbers are not parsed here, so
     * "20.5" and "abc" are stored alike.
     */
    private String oilTime;
    private String oilCause;
    private String oilVolume;
    private String oilType;
    private String comment;
    /**
     * The setter stores the caller's list and the getter returns that same list, so a change made
     * through either reference is seen by both.
     */
    private List<RefuelingFile> oilFileList;
    private String oilAmount;
    /**
     * The id and name of the owning organ, stored as a pair.
     */
    private String possessOrganId;
    private String possessOrganName;
    /**
     * The id and number of the oil card, both Strings.
     */
    private String oilCardId;
    private String oilCardNo;
    /**
     * The status is a raw code string; turning it into display text is left to callers.
     */
    private String status;
    private String applyId;
    private String applySn;
    /**
     * Both flags are Strings, so their true and false values depend on what was set, not on a Java
     * boolean.
     */
    private String isHistory;
    private String isExternalDriver;
    private String companyName;

    public String getDirverUserPhone() {
        return dirverUserPhone;
    }

    public void setDirverUserPhone(String dirverUserPhone) {
        this.dirverUserPhone = dirverUserPhone;
    }

    public String getDriverRealName() {
        return driverRealName;
    }

    public void setDriverRealName(String driverRealName) {
        this.driverRealName = driverRealName;
    }

    public String getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public OrderCarDTO getApplyCarDTO() {
        return applyCarDTO;
    }

    public void setApplyCarDTO(OrderCarDTO applyCarDTO) {
        this.applyCarDTO = applyCarDTO;
    }

    public String getCompanyKey() {
        return companyKey;
    }

    public void setCompanyKey(String companyKey) {
        this.companyKey = companyKey;
    }

    public String getOilStationId() {
        return oilStationId;
    }

    public void setOilStationId(String oilStationId) {
        this.oilStationId = oilStationId;
    }

    public String getOilStationName() {
        return oilStationName;
    }

    public void setOilStationName(String oilStationName) {
        this.oilStationName = oilStationName;
    }

    public String getOilStationAddress() {
        return oilStationAddress;
    }

    public void setOilStationAddress(String oilStationAddress) {
        this.oilStationAddress = oilStationAddress;
    }

    public String getOilTime() {
        return oilTime;
    }

    public void setOilTime(String oilTime) {
        this.oilTime = oilTime;
    }

    public String getOilCause() {
        return oilCause;
    }

    public void setOilCause(String oilCause) {
        this.oilCause = oilCause;
    }

    public String getOilVolume() {
        return oilVolume;
    }

    public void setOilVolume(String oilVolume) {
        this.oilVolume = oilVolume;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<RefuelingFile> getOilFileList() {
        return oilFileList;
    }

    public void setOilFileList(List<RefuelingFile> oilFileList) {
        this.oilFileList = oilFileList;
    }

    public String getOilAmount() {
        return oilAmount;
    }

    public void setOilAmount(String oilAmount) {
        this.oilAmount = oilAmount;
    }

    public String getPossessOrganId() {
        return possessOrganId;
    }

    public void setPossessOrganId(String possessOrganId) {
        this.possessOrganId = possessOrganId;
    }

    public String getPossessOrganName() {
        return possessOrganName;
    }

    public void setPossessOrganName(String possessOrganName) {
        this.possessOrganName = possessOrganName;
    }

    public String getOilCardId() {
        return oilCardId;
    }

    public void setOilCardId(String oilCardId) {
        this.oilCardId = oilCardId;
    }

    public String getOilCardNo() {
        return oilCardNo;
    }

    public void setOilCardNo(String oilCardNo) {
        this.oilCardNo = oilCardNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplySn() {
        return applySn;
    }

    public void setApplySn(String applySn) {
        this.applySn = applySn;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(String isHistory) {
        this.isHistory = isHistory;
    }

    public String getIsExternalDriver() {
        return isExternalDriver;
    }

    public void setIsExternalDriver(String isExternalDriver) {
        this.isExternalDriver = isExternalDriver;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
