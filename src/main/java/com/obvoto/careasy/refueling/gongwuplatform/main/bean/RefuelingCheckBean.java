/*
 * Holds one record as thirteen mutable fields: an OrderCarDTO under orderCarVO and twelve strings.
 * Many of the names also occur in OrderBaseDTO and RefuelingMyOrderBean, but none of these classes
 * converts to another or shares code with it.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;

/**
 * RefuelingCheckBean
 */
public class RefuelingCheckBean implements Serializable {

    /**
     * Named VO but typed OrderCarDTO, the same class as OrderBaseDTO.orderCarDTO; it is null until
     * set, so chained reads need a null check.
     */
    private OrderCarDTO orderCarVO;
    private String oilCardId;
    private String oilCardNo;
    /**
     * applyOrderId and applySn are separate fields with no link enforced between them.
     */
    private String applyOrderId;
    /**
     * Free text; no date format is checked, so any parsing and its failure cases fall to the
     * reader.
     */
    private String applyTime;
    private String possessOrganId;
    private String possessOrganName;
    private String taskId;
    private String applySn;
    /**
     * A String, not an enum; compare with equals.
     */
    private String status;
    private String driverRealName;
    private String oilType;
    /**
     * Text, not a number; parse before arithmetic, and note that parsing throws on null.
     */
    private String oilAmount;

    public OrderCarDTO getOrderCarVO() {
        return orderCarVO;
    }

    public void setOrderCarVO(OrderCarDTO orderCarVO) {
        this.orderCarVO = orderCarVO;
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

    public String getApplyOrderId() {
        return applyOrderId;
    }

    public void setApplyOrderId(String applyOrderId) {
        this.applyOrderId = applyOrderId;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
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

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getApplySn() {
        return applySn;
    }

    public void setApplySn(String applySn) {
        this.applySn = applySn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDriverRealName() {
        return driverRealName;
    }

    public void setDriverRealName(String driverRealName) {
        this.driverRealName = driverRealName;
    }

    public String getOilType() {
        return oilType;
    }

    public void setOilType(String oilType) {
        this.oilType = oilType;
    }

    public String getOilAmount() {
        return oilAmount;
    }

    public void setOilAmount(String oilAmount) {
        this.oilAmount = oilAmount;
    }
}
