/*
 * Holds one application entry as a row of text fields: applySn and applyId, a start and end time,
 * the driver's real name, a type, a flow status and a total fee. Every field is a String with a
 * plain getter and setter, so no value is parsed or checked here. A malformed time or fee only
 * shows up where the value is read.
 */
package com.obvoto.careasy.reimbursement.bean;

import java.io.Serializable;

public class ReimbursementCheckBean implements Serializable {
    private String applySn;
    private String startTime;
    private String endTime;
    private String driverRealName;
    private String applyType;
    /**
     * Money as text; FeeCalculator.add and calculate read it as a decimal and treat null, empty or
     * unreadable text as 0.
     */
    private String totalFee;
    private String flowStatus;
    private String applyId;

    public String getApplySn() {
        return applySn;
    }

    public void setApplySn(String applySn) {
        this.applySn = applySn;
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

    public String getDriverRealName() {
        return driverRealName;
    }

    public void setDriverRealName(String driverRealName) {
        this.driverRealName = driverRealName;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

}
