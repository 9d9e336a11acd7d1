/*
 * Describes one split segment of a fee log as strings: its date range, its time and mileage, and
 * its base and overage charges. It also links to a FeeSplitCategoryFeeDTO. Gson-style getters and
 * setters read and write each field unchanged. Java serialization of an instance also serializes
 * the linked DTO, so that DTO's type must itself be Serializable or writing throws
 * NotSerializableException.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean;

import java.io.Serializable;

public class JiaocheFeeLogBean implements Serializable {
    /**
     * Stored by reference as given to the setter. It stays null unless the JSON or a caller
     * supplies it.
     */
    private FeeSplitCategoryFeeDTO feeSplitCategoryFeeDTO;

    public FeeSplitCategoryFeeDTO getFeeSplitCategoryFeeDTO() {
        return feeSplitCategoryFeeDTO;
    }

    public void setFeeSplitCategoryFeeDTO(FeeSplitCategoryFeeDTO feeSplitCategoryFeeDTO) {
        this.feeSplitCategoryFeeDTO = feeSplitCategoryFeeDTO;
    }

    /**
     * The night flag and all amounts are strings, so callers compare or parse them themselves.
     * Fields declared below the DTO accessors are still mapped by name like the rest.
     */
    private String isNight;
    private String startDate;
    private String endDate;
    private String splitTime;
    private String splitMile;
    private String splitFee;
    private String baseFee;
    private String overMileFee;
    private String overHourFee;

    public String getIsNight() {
        return isNight;
    }

    public void setIsNight(String isNight) {
        this.isNight = isNight;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSplitTime() {
        return splitTime;
    }

    public void setSplitTime(String splitTime) {
        this.splitTime = splitTime;
    }

    public String getSplitMile() {
        return splitMile;
    }

    public void setSplitMile(String splitMile) {
        this.splitMile = splitMile;
    }

    public String getSplitFee() {
        return splitFee;
    }

    public void setSplitFee(String splitFee) {
        this.splitFee = splitFee;
    }

    public String getBaseFee() {
        return baseFee;
    }

    public void setBaseFee(String baseFee) {
        this.baseFee = baseFee;
    }

    public String getOverMileFee() {
        return overMileFee;
    }

    public void setOverMileFee(String overMileFee) {
        this.overMileFee = overMileFee;
    }

    public String getOverHourFee() {
        return overHourFee;
    }

    public void setOverHourFee(String overHourFee) {
        this.overHourFee = overHourFee;
    }
}
