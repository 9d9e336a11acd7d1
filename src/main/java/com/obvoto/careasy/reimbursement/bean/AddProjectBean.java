/*
 * Represents one fee item on a reimbursement: the configured item (id, name, type, default unit
 * price, required flag, organization), what the user entered (days, bill count, fee, total) and
 * the car it is tied to. Every field is a String except sortNo, so any arithmetic on prices or
 * counts happens in the caller after parsing. Not all accessor names match field names: the day
 * pair reads and writes num, and the num pair reads and writes invoiceNum. Equality is object
 * identity, and toString prints the fields for logging.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

/**
 * 添加报销的bean
 */

public class AddProjectBean implements Serializable {

    private String itemFeeDiyId;//编号
    private String feeItemName;//名称
    private String feeItem;
    private String dateCreated;//创建时间
    private String lastUpdated;//更新时间
    private int sortNo;//排序号
    private String requiredStatus;//是否必填
    private String organId;//组织id
    private String feeType;//收费类型（公里费,其它费用）
    private String feeItemValue;//费用单价(自定义项的默认费用单价)
    /**
     * Reached through getNum/setNum, not through an accessor named after this field.
     */
    private String invoiceNum;//单据数量
    /**
     * Reached through getDay/setDay. Like fee, it starts as an empty string while the other String
     * fields start as null, so code that parses these two must handle "" before a value is
     * entered.
     */
    private String num = "";//填写的天数
    /**
     * Stored independently of fee, num and feeItemValue; nothing in this class recalculates it
     * when those change.
     */
    private String totalFee;//填写的总费用
    private String fee = "";//填写的费用或者包干费
    private String feeItemValueUnit;
    private String diyDefault;
    private String correlationCar;
    private String carNo;
    private String carId;
    /**
     * Left out of toString, so it does not appear in logged dumps of the bean.
     */
    private String watchCount;//需要的监控单价

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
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

    public String getDiyDefault() {
        return diyDefault;
    }

    public void setDiyDefault(String diyDefault) {
        this.diyDefault = diyDefault;
    }

    public String getCorrelationCar() {
        return correlationCar;
    }

    public void setCorrelationCar(String correlationCar) {
        this.correlationCar = correlationCar;
    }

    public String getFeeItemValueUnit() {
        return feeItemValueUnit;
    }

    public void setFeeItemValueUnit(String feeItemValueUnit) {
        this.feeItemValueUnit = feeItemValueUnit;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Returns num, the entered number of days; getNum returns the bill count instead.
     */
    public String getDay() {
        return num;
    }

    public void setDay(String num) {
        this.num = num;
    }

    /**
     * Returns invoiceNum, the bill count, despite the method name; a caller that wants the day
     * count must use getDay.
     */
    public String getNum() {
        return invoiceNum;
    }

    public void setNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public String getItemFeeDiyId() {
        return itemFeeDiyId;
    }

    public void setItemFeeDiyId(String itemFeeDiyId) {
        this.itemFeeDiyId = itemFeeDiyId;
    }

    public String getFeeItemName() {
        return feeItemName;
    }

    public void setFeeItemName(String feeItemName) {
        this.feeItemName = feeItemName;
    }

    public String getFeeItem() {
        return feeItem;
    }

    public void setFeeItem(String feeItem) {
        this.feeItem = feeItem;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getRequiredStatus() {
        return requiredStatus;
    }

    public void setRequiredStatus(String requiredStatus) {
        this.requiredStatus = requiredStatus;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getFeeItemValue() {
        return feeItemValue;
    }

    public void setFeeItemValue(String feeItemValue) {
        this.feeItemValue = feeItemValue;
    }

    /**
     * Delegates to Object, so the hash is identity-based and stays consistent with equals below.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Two beans with identical field values are still unequal, so List.contains, remove and
     * indexOf, and HashSet lookups, find only the very same instance.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }


    @Override
    public String toString() {
        return "AddProjectBean{" +
                "itemFeeDiyId='" + itemFeeDiyId + '\'' +
                ", feeItemName='" + feeItemName + '\'' +
                ", feeItem='" + feeItem + '\'' +
                ", dateCreated='" + dateCreated + '\'' +
                ", lastUpdated='" + lastUpdated + '\'' +
                ", sortNo=" + sortNo +
                ", requiredStatus='" + requiredStatus + '\'' +
                ", organId='" + organId + '\'' +
                ", feeType='" + feeType + '\'' +
                ", feeItemValue='" + feeItemValue + '\'' +
                ", invoiceNum='" + invoiceNum + '\'' +
                ", num='" + num + '\'' +
                ", totalFee='" + totalFee + '\'' +
                ", fee='" + fee + '\'' +
                ", feeItemValueUnit='" + feeItemValueUnit + '\'' +
                ", diyDefault='" + diyDefault + '\'' +
                ", correlationCar='" + correlationCar + '\'' +
                ", carNo='" + carNo + '\'' +
                ", carId='" + carId + '\'' +
                '}';
    }
}
